package unnamed;

/** Document for a passport. */
public final class PassportDocument extends Document implements PassportType {

    /**
     * Constructor.
     *
     * @param data
     *            The MRZ data
     */
    public PassportDocument(final MrzData data) {
        // Adds no state; the passport kind comes from the PassportType marker interface.
        super(data);
    }
}
