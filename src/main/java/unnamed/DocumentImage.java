/*
 * Holds one capture result in two parts. The frame buffer and its layout are set once by the
 * constructor and kept private. The status fields are public, and callers write them freely.
 * Equality and hashing look only at colour space, document type and input source, so two results
 * match in hash-based collections whenever those three agree.
 */
package unnamed;

import java.util.ArrayList;

import morpho.rt.ColorSpace;

/**
 * General result object.
 */
public class DocumentImage implements CaptureResultContract {

    /** Log tag. */
    private static final String TAG = DocumentImage.class.getSimpleName();

    /** Result status. */
    public int status = -1;
    /** Flare mode of the image. */
    public FlareMode flareMode = FlareMode.NONE;
    /** Quality of the image. */
    public int imageQuality = -1;
    /** Detected quads. */
    public ArrayList<Quad> items = null;
    /** The recognized document type. */
    public DocumentType type = DocumentType.UNKNOWN;
    /** The recognized input source. */
    public InputSource inputSource = InputSource.UNKNOWN;
    /** Stop reason of the processing. */
    public StopReason stopReason = StopReason.NOMINAL;
    /** The strength. */
    public Strength strength = Strength.VERY_LOW;

    /** Frame data. */
    private byte[] data;
    /** Row stride of the frame. */
    private int rowStride;
    /** Frame width. */
    private long width;
    /** Frame height. */
    private long height;
    /** Color space of the frame. */
    private ColorSpace colorSpace;
    /** Resolution of the frame in DPI. */
    private float resolutionDPI;
    /** Index of the result. */
    public int index;
    /** Name of the result. */
    public String name;

    /**
     * Constructor.
     * @param buffer
     *            The video frame
     * @param rowStrideValue
     *            The stride width
     * @param widthValue
     *            The width
     * @param heightValue
     *            The height
     * @param colorSpaceValue
     *            Color space
     * @param resolutionDPIValue
     *            Resolution in DPI
     */
    public DocumentImage(final byte[] buffer, final int rowStrideValue,
            final int widthValue, final int heightValue, final ColorSpace colorSpaceValue,
            final float resolutionDPIValue) {
        // The buffer reference is kept as is, so later writes by the caller show through here.
        this.data = buffer;
        // The stride is stored unchecked, and nothing here compares it with the width or the
        // buffer length.
        this.rowStride = rowStrideValue;
        // The int width and height are widened to long for storage.
        this.width = widthValue;
        this.height = heightValue;
        // colorSpace may be null. equals then compares it by reference, and hashCode counts it as
        // 0.
        this.colorSpace = colorSpaceValue;
        this.resolutionDPI = resolutionDPIValue;

        // -1 and null are the starting values, and they stay until a caller assigns these public
        // fields.
        this.index = -1;
        this.name = null;

        // These assignments override the field initializers. A constructed result starts with
        // status 0 and imageQuality 0, not -1, and with an empty, non-null items list.
        this.status = 0;
        this.imageQuality = 0;
        this.flareMode = FlareMode.NONE;
        this.items = new ArrayList<>();

        // The enum fields are reset to the same values their initializers gave, so every new
        // result starts as an unknown document and source with a nominal stop and very low
        // strength.
        this.type = DocumentType.UNKNOWN;
        this.inputSource = InputSource.UNKNOWN;
        this.stopReason = StopReason.NOMINAL;
        this.strength = Strength.VERY_LOW;
    }

    /**
     * Equality uses only colorSpace, type and inputSource. Frame data, size, resolution, status, items,
     * index and name are ignored, so two results from different frames can be equal.
     */
    @Override
    public boolean equals(final Object other) {
        // The same-reference test comes first, so an object equals itself without any field being
        // read.
        if (this == other) {
            return true;
        }

        // instanceof also rejects null, so equals(null) is false.
        if (!(other instanceof DocumentImage)) {
            return false;
        }

        final DocumentImage result = (DocumentImage) other;
        // All three fields hold enum constants, so != compares them exactly, and two nulls count
        // as equal.
        if(colorSpace != result.colorSpace) {
            return false;
        }
        if(type != result.type) {
            return false;
        }
        if(inputSource != result.inputSource) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same three fields that equals compares, which keeps the equals/hashCode contract.
     * Any field added to equals must be added here too.
     */
    @Override
    public int hashCode() {
        // Example: with colorSpace hash a, type hash b and inputSource hash c, the result is (a *
        // 31 + b) * 31 + c, and int overflow wraps silently.
        final int prime = 31;
        int hash = 0;
        // The hash starts from the colorSpace hash alone, because the initial 0 is overwritten.
        hash = (this.colorSpace != null ? this.colorSpace.hashCode() : 0);
        hash = (prime * hash) + (this.type != null ? this.type.hashCode() : 0);
        hash = (prime * hash) + this.inputSource.hashCode();
        return hash;
    }

}
