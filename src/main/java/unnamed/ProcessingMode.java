package unnamed;

/**
 * Processing mode enum for documents
 */
public enum ProcessingMode {
    READ_MRZ,

    /**
     * Deprecated constants stay in place, because removing them would shift the ordinals of every
     * later constant.
     */
    @Deprecated
    READ_MRZ_DOCUMENT_IMAGE_STILL_HIGH,

    @Deprecated
    READ_MRZ_DOCUMENT_IMAGE_HIGH,

    @Deprecated
    DOCUMENT_IMAGE,
    /**
     * This is the default mode in ProcessingConfig.
     */
    READ_MRZ_DOCUMENT_IMAGE_STILL_MEDIUM,
    READ_MRZ_DOCUMENT_IMAGE_MEDIUM,
    QR_CODE,
    QR_CODE_PDF_417,
    QR_CODE_PDF_417_STILL,
    /**
     * Capture document image.
     */
    CAPTURE_DOCUMENT_IMAGE_VERY_LOW_ID,
    /**
     * Capture Id1 document image.
     */
    CAPTURE_DOCUMENT_IMAGE_VERY_LOW_ID1,
    /**
     * Capture Id1 document image and barcode data.
     */
    CAPTURE_DOCUMENT_IMAGE_BARCODE_VERY_LOW_ID1,
    /**
     * Capture A4 document image.
     */
    CAPTURE_DOCUMENT_IMAGE_VERY_LOW_A4,
    CAPTURE_DOCUMENT_IMAGE_MRZ_MEDIUM_VERYLOW_ID,
    CAPTURE_DOCUMENT_IMAGE_MRZ_MEDIUM_VERYLOW_A4
}
