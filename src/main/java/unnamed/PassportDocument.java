package unnamed;

/** Document for a passport. */
public final class PassportDocument extends Document implements PassportType {

    /**
     * Constructor.
     *
     * @param data2
     *            The MRZ data
     */
    public PassportDocument(final MrzData data2) {
        // Adds no state; the passport kind comes from the PassportType marker interface.
        super(data2);
    }
}
