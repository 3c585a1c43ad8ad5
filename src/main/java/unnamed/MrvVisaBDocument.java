package unnamed;

/** Document for MRV VISA type B. */
public final class MrvVisaBDocument extends Document implements MrvVisaBType {

    /**
     * Constructor.
     *
     * @param data
     *            The MRZ data
     */
    public MrvVisaBDocument(final MrzData data) {
        // Adds no state; the visa B kind comes from the MrvVisaBType marker interface.
        super(data);
    }
}
