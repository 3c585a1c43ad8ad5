package unnamed;

/** Document for MRTD_TD2. */
public final class MrtdTd2Document extends Document implements MrtdTd2Type {

    /**
     * Constructor.
     *
     * @param data
     *            The MRZ data
     */
    public MrtdTd2Document(final MrzData data) {
        // Adds no state; the TD2 kind comes from the MrtdTd2Type marker interface.
        super(data);
    }
}
