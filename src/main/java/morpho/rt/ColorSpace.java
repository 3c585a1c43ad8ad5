/*
 * Pixel layouts with int codes 0 to 9. getEnum maps a code back to its constant and returns Y8 for
 * any unknown code.
 */
package morpho.rt;

public enum ColorSpace {
	Y8(0),
	Y16LE(1),
	BGR24(2),
	RGB24(3),
	RGBA32(4),
	NV12(5),
	NV21(6),
	YUV444(7),
	AYUV444(8),
	A8Y8(9);

	private int customOrdinal() {
		return m__value;
	}

	ColorSpace (int value) {
		m__value = value;
	}

	public static ColorSpace getEnum(int value) {
		for (ColorSpace k : values()) {
			if (k.customOrdinal() == value) {
				return k;
			}
		}
		return Y8;
	}

	private int m__value = 0;
}
