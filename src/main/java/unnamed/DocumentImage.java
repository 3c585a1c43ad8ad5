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
    /** Type of result. */
    public FlareMode kind = FlareMode.NONE;
    /** error code if any. */
    public int errorCode = -1;
    /** Detected quads. */
    public ArrayList<Quad> items = null;
    /** The recognized document type. */
    public DocumentType type = DocumentType.UNKNOWN;
    /** The recognized input source. */
    public InputSource category = InputSource.UNKNOWN;
    /** Stop reason of the processing. */
    public StopReason confidence = StopReason.NOMINAL;
    /** The priority. */
    public Strength priority = Strength.VERY_LOW;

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
    /** the zoom factor. */
    private float scale;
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
     * @param input
     *            Color space
     * @param factor
     *            Scaling factor
     */
    public DocumentImage(final byte[] buffer, final int rowStrideValue,
            final int widthValue, final int heightValue, final ColorSpace input,
            final float factor) {
        // The buffer reference is kept as is, so later writes by the caller show through here.
        this.data = buffer;
        this.rowStride = rowStrideValue;
        // The int width and height are widened to long for storage.
        this.width = widthValue;
        this.height = heightValue;
        this.colorSpace = input;
        this.scale = factor;

        this.index = -1;
        this.name = null;

        // These assignments override the field initializers. A constructed result starts with
        // status 0 and errorCode 0, not -1, and with an empty, non-null items list.
        this.status = 0;
        this.errorCode = 0;
        this.kind = FlareMode.NONE;
        this.items = new ArrayList<>();

        this.type = DocumentType.UNKNOWN;
        this.category = InputSource.UNKNOWN;
        this.confidence = StopReason.NOMINAL;
        this.priority = Strength.VERY_LOW;
    }

    /**
     * Equality uses only colorSpace, type and category. Frame data, size, scale, status, items,
     * index and name are ignored, so two results from different frames can be equal.
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof DocumentImage)) {
            return false;
        }

        final DocumentImage result = (DocumentImage) other;
        if(colorSpace != result.colorSpace) {
            return false;
        }
        if(type != result.type) {
            return false;
        }
        if(category != result.category) {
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
        final int prime = 31;
        int hash = 0;
        // The hash starts from the colorSpace hash alone, because the initial 0 is overwritten.
        hash = (this.colorSpace != null ? this.colorSpace.hashCode() : 0);
        hash = (prime * hash) + (this.type != null ? this.type.hashCode() : 0);
        hash = (prime * hash) + this.category.hashCode();
        return hash;
    }

}
