/*
 * Biometric modalities, each tied to an int code. The private lookup returns Unknown (code 0) for
 * any code that is not listed.
 */
package morpho.rt;

public enum BiometricModality {
	Unknown(0x0000),
	Iris(0x1000),
	Face(0x2000),
	Tattoo(0x3000),
	Vein(0x4000),
	FrictionRidge(0x5000);

	private BiometricModality(int value) {
		m__value = value;
	}

	private int customOrdinal() {
		return m__value;
	}

	private static BiometricModality getEnum(int value) {
		for (BiometricModality v : values()) {
			if (v.customOrdinal() == value) {
				return v;
			}
		}
		return Unknown;
	}


	private int m__value = 0;
}
