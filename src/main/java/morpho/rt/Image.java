/*
 * Describes a raw image by color space, size, row stride and resolution, with pixels held in a
 * Buffer, and converts it to an Android ARGB_8888 Bitmap. Unless a stride is given, the
 * constructors derive a default from the color space. getBitmap reads pixels through getBuffer. It
 * repacks packed formats through per-channel byte offsets, or converts NV12/NV21 with
 * limited-range YUV formulas. The buffer must be set before conversion; without it, or for an
 * unsupported space, getBitmap returns null.
 */
package morpho.rt;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Image {
	public Image(ColorSpace colorspace, int width, int height,
				 float resolutionDPI) {
		m__colorspace = colorspace;
		m__width = width;
		m__height = height;
		m__resolutionDPI = resolutionDPI;
		m__stride = getDefaultSrideFromColorSpace();
	}

	public Image(ColorSpace colorspace, int width, int height) {
		m__colorspace = colorspace;
		m__width = width;
		m__height = height;
		m__resolutionDPI = 0;
		m__stride = getDefaultSrideFromColorSpace();
	}

	public Image(ColorSpace colorspace, int width, int height, int stride,
				 float resolutionDPI) {
		// The given stride overrides the default that the delegated constructor computed.
		this(colorspace, width, height, resolutionDPI);
		m__stride = stride;
	}

	public Image(ColorSpace colorspace, int width, int height, int stride) {
		this(colorspace, width, height);
		m__stride = stride;
	}

	/**
	 * Each call returns a fresh copy of the whole pixel data through Buffer.data(). It throws
	 * NullPointerException if no buffer was set.
	 */
	public byte[] getBuffer() {
		return m__buffer.data();
	}

	public ColorSpace getColorSpace() {
		return m__colorspace;
	}

	public int getWidth() {
		return m__width;
	}

	public int getHeight() {
		return m__height;
	}

	public float getResolutionDPI() {
		return m__resolutionDPI;
	}

	public int getStride() {
		return m__stride;
	}

	public void setBuffer(byte[] buffer) {
		m__buffer = new Buffer(buffer);
	}

	public void setBuffer(Buffer buffer) {
		m__buffer = buffer;
	}

	public String toString() {
		String result = Image.class.getSimpleName() + "@" +
				Integer.toHexString(hashCode());
		result += " - ColorSpace=" + getColorSpace()
				+ " - Width=" + getWidth()
				+ " - Height=" + getHeight()
				+ " - ResolutionDPI = " + getResolutionDPI();
		return result;
	}

	private int getDefaultSrideFromColorSpace() {
		int stride;
		// Stride is bytes per row: 1, 3 or 4 per pixel for Y8, 24-bit and RGBA32 (RGB24 at width
		// 640 gives 1920). Every other space falls back to width, which for NV12/NV21 is the luma
		// row.
		switch (getColorSpace()) {
			case Y8:
				stride = 1 * getWidth();
				break;
			case BGR24:
			case RGB24:
				stride = 3 * getWidth();
				break;
			case RGBA32:
				stride = 4 * getWidth();
				break;
			default:
				stride = getWidth();
				break;
		}
		return stride;
	}

	// luma values below 16 are clamped to the limited-range minimum
	private static int if_Y8_to_MIN16(int y) {
		return y < 16 ? 16 : y;
	}

	// scale factor from limited-range luma (16..235) to full range
	private static final float if_Y_MIN16_MAX235_to_Y_full_range = 1.164F;

	public Bitmap getBitmap() {
		if (m__buffer == null) {
			return null;
		}

		int[] indexes = null;
		boolean planar = false;
		int increment = 0;
		ColorSpace colorspace = getColorSpace();
		// indexes holds the source byte offsets of R, G, B and, for RGBA32, A within one pixel,
		// and increment is the bytes per pixel. Mono repeats offset 0, so grey fills all three
		// channels. Any space not listed yields null.
		switch (colorspace) {
			case Y8:
				indexes = Image.bOffsMono;
				increment = 1;
				break;
			case BGR24:
				indexes = Image.bOffsBGR;
				increment = 3;
				break;
			case RGB24:
				indexes = Image.bOffsRGB;
				increment = 3;
				break;
			case RGBA32:
				indexes = Image.bOffsRGBA;
				increment = 4;
				break;
			case NV12:
			case NV21:
				planar = true;
				break;
			default:
				return null;
		}
		// Output is always 4 bytes per pixel in R, G, B, A byte order, which is how
		// copyPixelsFromBuffer lays out ARGB_8888.
		byte[] data = new byte[getWidth() * getHeight() * 4]; // force RGBA
		if (!planar) {
			for (int y = 0; y < getHeight(); y++) {
				for (int x = 0; x < getWidth(); x++) {
					// The source index steps by stride so row padding is skipped, while the
					// destination is packed at width*4. For RGB24 with width 2 and stride 8, pixel
					// (1,1) reads from 11 and writes to 12.
					int iBase = (y * getStride()) + (x * increment);
					int iNew = (y * getWidth() * 4) + (x * 4);
					data[iNew + 0] = getBuffer()[indexes[0] + iBase];
					data[iNew + 1] = getBuffer()[indexes[1] + iBase];
					data[iNew + 2] = getBuffer()[indexes[2] + iBase];
					if (colorspace == ColorSpace.RGBA32) {
						data[iNew + 3] = getBuffer()[iBase
								+ indexes[3]]; // A / X
					} else {
						// -1 is byte 0xFF, so these pixels are fully opaque.
						data[iNew + 3] = -1; // A / X
					}
				}
			}
		} else
		{
			// YUV420 to RGBA32 conversion
			int contOffYUV420 = getHeight() * getWidth();
			// The chroma plane starts right after width*height luma bytes. This path ignores
			// stride and assumes rows packed exactly width bytes wide.
			for (int y = 0; y < getHeight(); y++) {
				for (int x = 0; x < getWidth(); x++) {
					int iNewYUV420 = getWidth() * y + x;
					int iNewRGBA32 = (getWidth() * y * 4) + (x * 4);

					int iNewShiftUYUV420;
					int iShiftVYUV420;
					if (ColorSpace.NV21 == colorspace) { // VUVU..
						// One chroma pair serves each 2x2 block. Width 4, height 4, pixel (3,2):
						// V at 1*4 + 16 + 2 = 22, U at 23.
						iNewShiftUYUV420 = ((y >> 1) * getWidth()
								+ contOffYUV420 + ((x & ~1)) + 1);
						iShiftVYUV420 = ((y >> 1) * getWidth()
								+ contOffYUV420 + ((x & ~1)) + 0);
					} else { // UVUV..
						iNewShiftUYUV420 = ((y >> 1) * getWidth()
								+ contOffYUV420 + ((x & ~1)) + 0);
						iShiftVYUV420 = ((y >> 1) * getWidth()
								+ contOffYUV420 + ((x & ~1)) + 1);
					}

					// Masking turns signed bytes into 0..255 before the arithmetic.
					int iY = (getBuffer()[iNewYUV420] & 0xff);
					int iU = (getBuffer()[iNewShiftUYUV420] & 0xff);
					int iV = (getBuffer()[iShiftVYUV420] & 0xff);
					// Luma below 16 is raised to 16 first. Y=16 with U=V=128 gives 0 (black);
					// Y=235 with neutral chroma gives 219*1.164 = 254.9, truncated to 254.
					int r = (int) ((if_Y8_to_MIN16(iY) - 16)
							* if_Y_MIN16_MAX235_to_Y_full_range + 1.596F
							* (iV - 128));
					int g = (int) ((if_Y8_to_MIN16(iY) - 16)
							* if_Y_MIN16_MAX235_to_Y_full_range
							- (0.813F * (iV - 128))
							- (0.391F * (iU - 128)));
					int b = (int) ((if_Y8_to_MIN16(iY) - 16)
							* if_Y_MIN16_MAX235_to_Y_full_range + 2.018F
							* (iU - 128));

					// Strong chroma can push results outside 0..255. Clamping before the byte cast
					// stops 256 wrapping to 0 or -1 wrapping to 255.
					if (r < 0)
						r = 0;
					else if (r > 255)
						r = 255;
					if (g < 0)
						g = 0;
					else if (g > 255)
						g = 255;
					if (b < 0)
						b = 0;
					else if (b > 255)
						b = 255;

					data[iNewRGBA32 + 0] = (byte) r; // R
					data[iNewRGBA32 + 1] = (byte) g; // G
					data[iNewRGBA32 + 2] = (byte) b; // B
					data[iNewRGBA32 + 3] = (byte) -1; // A / X
				}
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		// wrap starts at position 0, so the whole array is copied into the bitmap.
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
		return bitmap;
	}

	/**
	 * These are per-channel source offsets; BGR reverses them so output still comes out as R, G,
	 * B.
	 */
	private static int[] bOffsRGBA = { 0, 1, 2, 3 };
	private static int[] bOffsRGB = { 0, 1, 2 };
	private static int[] bOffsBGR = { 2, 1, 0 };
	private static int[] bOffsMono = { 0, 0, 0 };

	private ColorSpace m__colorspace;
	private Buffer m__buffer = null;
	private int m__width;
	private int m__height;
	private float m__resolutionDPI;
	/**
	 * Row pitch in bytes; only the packed-format path reads it.
	 */
	private int m__stride;
}
