/*
 * Mutable holder of raw pixel bytes with width, height and resolution. set replaces all four at
 * once and stores them as given.
 */
package com.jalravik.rt.MorphoLite;

/**
 * A grey-level image: one byte per pixel, row by row, with its size and resolution (dpi).
 */
public class Image {
    private byte[] buffer;
    private long width;
    private long height;
    private float resolution;

    /** An empty image, filled later with set. */
    public Image() {
    }

    public Image(byte[] buffer, long width, long height, float resolution) {
        set(buffer, width, height, resolution);
    }

    public void set(byte[] buffer, long width, long height, float resolution) {
        // The array is kept by reference, so later changes made by the caller show through
        // getBuffer.
        this.buffer = buffer;
        this.width = width;
        this.height = height;
        this.resolution = resolution;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public float getResolution() {
        return resolution;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    /** True when the image holds no pixels. */
    public boolean isEmpty() {
        // A null buffer, as left by the no-argument constructor, and a zero-length array both
        // count as empty, whatever width and height say.
        return buffer == null || buffer.length == 0;
    }
}
