package unnamed;

/** Document for a Slovak ID. */
public final class SlovakIdDocument extends Document implements SlovakIdType {

    /**
     * Constructor.
     *
     * @param data
     *            The MRZ data
     */
    public SlovakIdDocument(final MrzData data) {
        // Adds no state; the Slovak ID kind comes from the SlovakIdType marker interface.
        super(data);
    }

}
