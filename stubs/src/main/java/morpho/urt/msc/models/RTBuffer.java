// Stand-in for the capture engine's Java API (byte buffer parameter); see MSCEngine.
package morpho.urt.msc.models;

/** A byte buffer parameter of the engine. */
public class RTBuffer {
    private final byte[] data;

    public RTBuffer(byte[] data) {
        this.data = data != null ? data : new byte[0];
    }

    public byte[] getData() {
        return data;
    }

    public int getSize() {
        return data.length;
    }
}
