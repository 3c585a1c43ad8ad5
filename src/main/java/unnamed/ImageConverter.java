/*
 * Builds engine Images in two ways. One takes raw pixel buffers, whose size is checked against the
 * colour-space layout before copying. The other takes encoded pictures, decodes them with
 * BitmapFactory, optionally rotates them by their EXIF orientation and packs them as RGB24. Both
 * paths throw IllegalArgumentException instead of returning null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import morpho.rt.ColorSpace;
import morpho.rt.Image;
import morpho.rt.imageconvert.RotationType;

/** Turns the engine's pictures into Images. Anything that cannot be converted throws. */
public final class ImageConverter {

    private ImageConverter() {
    }

    /**
     * Raw pixels in the given layout, copied into an Image. Throws IllegalArgumentException when
     * the size, stride or buffer length do not fit the colour space.
     */
    public static Image convert(final byte[] data, final ColorSpace colorSpace, final int width, final int height,
            final int stride, final float resolutionDPI) {
        if (data == null || colorSpace == null || width <= 0 || height <= 0) {
            throw new IllegalArgumentException("no image");
        }
        // rowBytes is the number of bytes one row needs, and rows is the row count; the stride
        // check below uses both.
        final int rowBytes;
        int rows = height;
        switch (colorSpace) {
            case Y8:
                rowBytes = width;
                break;
            case Y16LE:
            case A8Y8:
                rowBytes = 2 * width;
                break;
            case BGR24:
            case RGB24:
            case YUV444:
                rowBytes = 3 * width;
                break;
            case RGBA32:
            case AYUV444:
                rowBytes = 4 * width;
                break;
            case NV12:
            case NV21:
                // a luma plane followed by a half-height plane of interleaved chroma
                rowBytes = width;
                // Example: height 5 gives 5 + 3 = 8 rows. Rounding up covers the odd final chroma
                // row.
                rows = height + (height + 1) / 2;
                break;
            default:
                throw new IllegalArgumentException("unsupported colour space " + colorSpace);
        }
        // Every row but the last needs the full stride. Example: Y8 with width 4, height 3 and
        // stride 6 needs 6 * 2 + 4 = 16 bytes. The long cast keeps a large stride times rows from
        // overflowing int.
        if (stride < rowBytes || (long) stride * (rows - 1) + rowBytes > data.length) {
            throw new IllegalArgumentException("buffer of " + data.length + " bytes does not hold a " + colorSpace
                    + " image of " + width + "x" + height + " with stride " + stride);
        }
        final Image image = new Image(colorSpace, width, height, stride, resolutionDPI);
        // Because of the clone, later writes to the caller's array do not reach the Image.
        image.setBuffer(data.clone());
        return image;
    }

    /**
     * An encoded picture (JPEG, PNG, ...) decoded into the given colour space, RGB24 only. With
     * LI_R_AUTO the picture is turned upright as its orientation tag says. Throws
     * IllegalArgumentException when the data is not a picture.
     */
    public static Image convert(final byte[] data, final ColorSpace colorSpace, final RotationType rotation) {
        if (colorSpace != ColorSpace.RGB24) {
            throw new IllegalArgumentException("unsupported colour space " + colorSpace);
        }
        // A null array and undecodable bytes both end in the same "not a picture" exception.
        final Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new IllegalArgumentException("not a picture");
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // getPixels fills ARGB ints row by row, using the width as the stride.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // Only LI_R_AUTO reads the EXIF tag. Any other rotation value leaves the picture as
        // decoded.
        final int quarterTurns = rotation == RotationType.LI_R_AUTO ? quarterTurns(data) : 0;
        for (int t = 0; t < quarterTurns; t++) {
            // one clockwise quarter turn: (x, y) goes to (height - 1 - y, x)
            final int[] turned = new int[pixels.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Example: with width 3 and height 2, the pixel at x 0, y 0 lands at index 0 *
                    // 2 + 1 = 1. That is the top-right cell of the 2-wide turned image.
                    turned[x * height + (height - 1 - y)] = pixels[y * width + x];
                }
            }
            pixels = turned;
            final int w = width;
            // Width and height swap after each turn, so the next turn and the final packing use
            // the turned size.
            width = height;
            height = w;
        }

        final byte[] rgb = new byte[width * height * 3];
        for (int i = 0; i < pixels.length; i++) {
            // Each ARGB int gives its red, green and blue bytes in that order, and alpha is
            // dropped.
            rgb[3 * i] = (byte) (pixels[i] >> 16);
            rgb[3 * i + 1] = (byte) (pixels[i] >> 8);
            rgb[3 * i + 2] = (byte) pixels[i];
        }
        // The stride is 3 * width because the rows are tightly packed. This constructor gets no
        // DPI.
        final Image image = new Image(ColorSpace.RGB24, width, height, 3 * width);
        image.setBuffer(rgb);
        return image;
    }

    /** Clockwise quarter turns that make the picture upright, from its orientation tag. */
    private static int quarterTurns(final byte[] data) {
        try {
            switch (new ExifInterface(new ByteArrayInputStream(data)).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 1;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 2;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 3;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            // An unreadable tag or a parse failure counts as upright, so the conversion still
            // succeeds.
            return 0;
        }
    }
}
