package unnamed;

/** Document for MRTD_TD2. */
public final class MrtdTd2Document extends Document implements MrtdTd2Type {

    /**
     * Constructor.
     *
     * @param data2
     *            The MRZ data
     */
    public MrtdTd2Document(final MrzData data2) {
        // Adds no state; the TD2 kind comes from the MrtdTd2Type marker interface.
        super(data2);
    }
}
