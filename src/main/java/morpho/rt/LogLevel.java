/*
 * Log severities with int codes from Debug (0) to Error (3). The private lookup returns Error for
 * any unknown code.
 */
package morpho.rt;

public enum LogLevel {
	Debug(0),
	Info(1),
	Warning(2),
	Error(3);

	private int customOrdinal() {
		return m__value;
	}

	private LogLevel (int value) {
		m__value = value;
	}

	private static LogLevel getEnum(int value) {
		for (LogLevel v : values()) {
			if (v.customOrdinal() == value) {
				return v;
			}
		}
		return Error;
	}

	private int m__value = 0;
}
