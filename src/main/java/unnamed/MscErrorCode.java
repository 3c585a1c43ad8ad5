/*
 * Each constant carries a fixed integer in code, and MscErrors compares return codes with these to
 * pick an exception. Engine codes run from -1 to -18, SDK codes from -100 to -102, and UNKNOWN is
 * -1000.
 */
package unnamed;

/**
 * Error codes. The MSC_ERR codes are the engine's return codes; NOT_EXECUTED, LIBS_NOT_FOUND and
 * NO_CONTEXT_SET come from this SDK, and UNKNOWN stands for any code not listed.
 */
public enum MscErrorCode {
    MSC_ERR_PARAMETERS(-1),
    MSC_ERR_PARAMETER_UNKNOWN(-2),
    MSC_ERR_MEMALLOC(-3),
    MSC_ERR_INIT(-4),
    MSC_ERR_GRAPH_INITIALISATION_FAILED(-5),
    MSC_ERR_PARAMETER_NOT_FOUND(-6),
    MSC_ERR_PARAMETER_SIZE(-7),
    MSC_ERR_TYPE_MISMATCH(-8),
    MSC_ERR_INVALID_HANDLE(-9),
    MSC_ERR_LICENSE(-10),
    MSC_ERR_PROFILENOTAVAILABLE(-11),
    MSC_ERR_APPLINOTAVAILABLE(-12),
    MSC_ERR_PARAMETER_NOT_SET(-13),
    MSC_ERR_UNKNOWN(-14),
    MSC_ERR_INVALID_OPERATION(-15),
    MSC_ERR_INCOMPATIBLE_API_VERSION(-16),
    MSC_ERR_PARAMETER_WRONG_TYPE(-17),
    MSC_ERR_SUBPROFILENOTAVAILABLE(-18),
    NOT_EXECUTED(-100),
    LIBS_NOT_FOUND(-101),
    NO_CONTEXT_SET(-102),
    UNKNOWN(-1000);

    /**
     * No two constants share a code, so a code identifies exactly one constant.
     */
    public final int code;

    MscErrorCode(int code) {
        this.code = code;
    }
}
