/*
 * Lists the kinds of capture failure, from an unknown cause to bad images.
 */
package unnamed;

/**
 * Capture error set
 *
 */
public enum CaptureError {
    UNKNOWN,
    INVALID_MRZ,
    CAPTURE_TIMEOUT,
    BAD_CAPTURE_BARCODE,
    BAD_CAPTURE_DOCUMENT,
    BAD_CAPTURE_DOCUMENT_IMAGE
}
