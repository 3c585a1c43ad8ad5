/*
 * Holds four mutable doubles read through the Vector4 getters. set replaces all four at once, and
 * nothing normalizes them, so each value stays exactly as passed.
 */
package unnamed;

/** A rotation quaternion; the identity (1, 0, 0, 0) until set. */
public final class DefaultQuaternion implements Vector4 {
    private double w = 1;
    private double x = 0;
    private double y = 0;
    private double z = 0;

    public DefaultQuaternion() {
    }

    /**
     * Writes all four parts with no range or length check, so a non-unit or NaN quaternion is
     * stored as given.
     */
    public void set(final double w, final double x, final double y, final double z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public double getW() {
        return w;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return z;
    }
}
