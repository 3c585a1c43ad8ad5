/*
 * Describes an orientation as a quaternion. It starts with a DefaultQuaternion, which
 * setQuaternion can replace. toJson writes the format name and the w, x, y and z components read
 * from the held Vector4.
 */
package unnamed;

import org.json.JSONObject;

public final class QuaternionOrientation implements Orientation {
  protected Vector4 quaternion = new DefaultQuaternion();
  protected OrientationFormat format = OrientationFormat.QUATERNION;

  public QuaternionOrientation() { }

  @Override
  public JSONObject toJson() {
    JSONObject json = new JSONObject();

    // With a null quaternion, the result is an empty object, and even "format" is left out.
    if (quaternion != null) {
      json.put("format", format.name());
      json.put("w", quaternion.getW());
      json.put("x", quaternion.getX());
      json.put("y", quaternion.getY());
      json.put("z", quaternion.getZ());
    }

    return json;
  }

  public final void setQuaternion(DefaultQuaternion quaternion) {
    this.quaternion = quaternion;
  }
}
