/*
 * Lists where capture input comes from: camera, ID document, or unknown.
 */
package unnamed;

public enum InputSource {
    CAMERA,
    ID_DOCUMENT,
    UNKNOWN
}
