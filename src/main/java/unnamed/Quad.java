package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;

import java.io.Serializable;

/** Four corner points with bounds and document type. */
public final class Quad implements Serializable {

    /**
     * The corner points are final and filled in place by the constructor. Only their coordinates
     * change, never the objects.
     */
    private final PointF topLeft = new PointF();
    private final PointF topRight = new PointF();
    private final PointF bottomLeft = new PointF();
    private final PointF bottomRight = new PointF();
    private Rect bounds = null;
    private DocumentType type = null;

    /**
     * Constructor.
     *
     * @param type
     *            The document type
     * @param x0
     *            X of the top-left point
     * @param y0
     *            Y of the top-left point
     * @param x1
     *            X of the top-right point
     * @param y1
     *            Y of the top-right point
     * @param x2
     *            X of the bottom-left point
     * @param y2
     *            Y of the bottom-left point
     * @param x3
     *            X of the bottom-right point
     * @param y3
     *            Y of the bottom-right point
     * @param width
     *            Width of the bounds
     * @param height
     *            Height of the bounds
     */
    public Quad(final DocumentType type, final float x0, final float y0, final float x1, final float y1, final float x2, final float y2, final float x3, final float y3, final int width, final int height) {
        // Corners are given in the order top-left, top-right, bottom-left, bottom-right, not
        // clockwise.
        this.topLeft.set(x0, y0);
        this.topRight.set(x1, y1);
        this.bottomLeft.set(x2, y2);
        this.bottomRight.set(x3, y3);
        this.type = type;
        // Bounds always start at the origin. For example, width 640 and height 480 give Rect(0, 0,
        // 640, 480).
        this.bounds = new Rect(0, 0, width, height);
    }

    /**
     * Two quads are equal only when all four corners, the bounds and the document type match. The
     * type is compared by identity.
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Quad)) {
            return false;
        }

        final Quad item = (Quad) other;
        if (!this.topLeft.equals(item.topLeft)) {
            return false;
        }
        if (!this.topRight.equals(item.topRight)) {
            return false;
        }
        if (!this.bottomLeft.equals(item.bottomLeft)) {
            return false;
        }
        if (!this.bottomRight.equals(item.bottomRight)) {
            return false;
        }
        if (!this.bounds.equals(item.bounds)) {
            return false;
        }
        if (this.type != item.type) {
            return false;
        }
        return true;
    }

    /**
     * Combines the same six fields as equals, in the same order, as hash = 31 * hash + field.
     * Because it starts at 0, the first step yields the top-left hash unchanged.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int hash = 0;
        hash = (prime * hash) + this.topLeft.hashCode();
        hash = (prime * hash) + this.topRight.hashCode();
        hash = (prime * hash) + this.bottomLeft.hashCode();
        hash = (prime * hash) + this.bottomRight.hashCode();
        hash = (prime * hash) + this.bounds.hashCode();
        hash = (prime * hash) + this.type.hashCode();
        return hash;
    }

    /**
     * PointF and Rect are not Serializable: a quad is written as its serialized form, which reads
     * back through the constructor.
     */
    private Object writeReplace() {
        return new SerializedForm(this);
    }

    /** The type, the corners in constructor order and the size of the bounds. */
    private static final class SerializedForm implements Serializable {
        private final DocumentType type;
        private final float[] corners;
        private final int width;
        private final int height;

        SerializedForm(final Quad quad) {
            this.type = quad.type;
            this.corners = new float[] {quad.topLeft.x, quad.topLeft.y, quad.topRight.x, quad.topRight.y,
                quad.bottomLeft.x, quad.bottomLeft.y, quad.bottomRight.x, quad.bottomRight.y};
            this.width = quad.bounds.width();
            this.height = quad.bounds.height();
        }

        private Object readResolve() {
            return new Quad(type, corners[0], corners[1], corners[2], corners[3], corners[4], corners[5],
                corners[6], corners[7], width, height);
        }
    }

}
