/*
 * Declares a capture-result type that adds no members to ResultBase.
 */
package unnamed;

interface CaptureResultContract extends ResultBase {
}
