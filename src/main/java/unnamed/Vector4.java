/*
 * Read-only access to four double components, w first.
 */
package unnamed;

/** A four-component value (a quaternion w, x, y, z). */
public interface Vector4 {
    double getW();

    double getX();

    double getY();

    double getZ();
}
