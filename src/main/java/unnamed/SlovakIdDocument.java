package unnamed;

/** Document for a Slovak ID. */
public final class SlovakIdDocument extends Document implements SlovakIdType {

    /**
     * Constructor.
     *
     * @param data2
     *            The MRZ data
     */
    public SlovakIdDocument(final MrzData data2) {
        // Adds no state; the Slovak ID kind comes from the SlovakIdType marker interface.
        super(data2);
    }

}
