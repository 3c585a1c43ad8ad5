/*
 * Each value equals its field name in upper snake case. The fields are static but not final, so
 * any code may reassign them.
 */
package unnamed;

/**
 * Keys for NFC and verification result data.
 */
public final class ResultExtraKeys {

    public static String nfcErrorMessage = "NFC_ERROR_MESSAGE";
    public static String verificationResultDetails = "VERIFICATION_RESULT_DETAILS";
    public static String nfcResultDetails = "NFC_RESULT_DETAILS";
    public static String verificationSuccess = "VERIFICATION_SUCCESS";
}
