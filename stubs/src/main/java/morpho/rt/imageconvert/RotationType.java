// Stand-in for the capture engine's image conversion API (rotation choice).
package morpho.rt.imageconvert;

/** Rotation applied when an encoded picture is converted. */
public enum RotationType {
    /** Rotate as the picture's own orientation tag says (none when it has no tag). */
    LI_R_AUTO
}
