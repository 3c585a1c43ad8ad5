package unnamed;

/** Document for MRV VISA type A. */
public final class MrvVisaADocument extends Document implements MrvVisaAType {

    /**
     * Constructor.
     *
     * @param data2
     *            The MRZ data
     */
    public MrvVisaADocument(final MrzData data2) {
        // Adds no state; the visa A kind comes from the MrvVisaAType marker interface.
        super(data2);
    }
}
