package unnamed;

/** Document for MRTD_TD1. */
public final class MrtdTd1Document extends Document implements MrtdTd1Type {

    /**
     * Constructor.
     *
     * @param data
     *            The MRZ data
     */
    public MrtdTd1Document(final MrzData data) {
        // Adds no state; the TD1 kind comes from the MrtdTd1Type marker interface.
        super(data);
    }
}
