package unnamed;

/** Document for a French ID. */
public final class FrenchIdDocument extends Document implements FrenchIdType {

    /**
     * Constructor.
     *
     * @param data
     *            The MRZ data
     */
    public FrenchIdDocument(final MrzData data) {
        // Adds no state; the French ID kind comes from the FrenchIdType marker interface.
        super(data);
    }

}
