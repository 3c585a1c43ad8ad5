/*
 * Names the orientation encoding; QuaternionOrientation writes its name() as "format".
 */
package unnamed;

public enum OrientationFormat {
  QUATERNION
}
