package unnamed;

/** Document for MRV VISA type A. */
public final class MrvVisaADocument extends Document implements MrvVisaAType {

    /**
     * Constructor.
     *
     * @param data
     *            The MRZ data
     */
    public MrvVisaADocument(final MrzData data) {
        // Adds no state; the visa A kind comes from the MrvVisaAType marker interface.
        super(data);
    }
}
