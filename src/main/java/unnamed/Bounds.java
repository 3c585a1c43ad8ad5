/*
 * Holds four public, mutable integer edges of a rectangle; nothing enforces their order.
 */
package unnamed;

public final class Bounds {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
