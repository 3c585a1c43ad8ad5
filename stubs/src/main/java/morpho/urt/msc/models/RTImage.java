// Stand-in for the capture engine's Java API (image parameter); see MSCEngine.
package morpho.urt.msc.models;

import morpho.rt.ColorSpace;

/** An image parameter of the engine: pixels and their layout. */
public class RTImage {
    private final RTBuffer data;
    private final ColorSpace colorSpace;
    private final int width;
    private final int height;
    private final int stride;
    private final float resolutionDPI;

    public RTImage(RTBuffer data, ColorSpace colorSpace, int width, int height, int stride, float resolutionDPI) {
        this.data = data;
        this.colorSpace = colorSpace;
        this.width = width;
        this.height = height;
        this.stride = stride;
        this.resolutionDPI = resolutionDPI;
    }

    public RTBuffer getData() {
        return data;
    }

    public ColorSpace getColorSpace() {
        return colorSpace;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getStride() {
        return stride;
    }

    public float getResolutionDPI() {
        return resolutionDPI;
    }
}
