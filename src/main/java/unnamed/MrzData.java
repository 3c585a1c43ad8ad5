/*
 * All parsing happens in the constructor. The text is joined into one string, and its length picks
 * the layout. Each layout's fields are cut at fixed positions and their check digits verified, and
 * then the public final fields are filled. documentNumber, name and stripFillers cut out fields,
 * while check and checkDigit compute and compare the weighted digit.
 */
package unnamed;

import java.io.Serializable;

/**
 * The fields of an ICAO 9303 machine readable zone, given with or without line breaks between its
 * lines: TD1 (3 lines of 30), TD2 (2 lines of 36, also the visa B and the French identity card's
 * own layout) or TD3 (2 lines of 44, the passport and the visa A). Every check digit is verified;
 * any other text throws IllegalArgumentException. Names keep '<' between their parts and lose the
 * trailing fillers; dates are the MRZ's YYMMDD.
 */
public final class MrzData implements Serializable {

    /** The kind of document the MRZ shows. */
    public enum Type {
        /** French identity card (2 lines of 36 starting "IDFRA", its own layout). */
        FRENCH_ID,
        /** Passport (TD3, document code P). */
        PASSPORT,
        /** Identity card TD1 (3 lines of 30). */
        MRTD_TD1,
        /** Identity card TD2 (2 lines of 36). */
        MRTD_TD2,
        /** Visa A (2 lines of 44, document code V). */
        MRV_VISA_A,
        /** Visa B (2 lines of 36, document code V). */
        MRV_VISA_B,
        /** Slovak identity card: a TD1 whose issuing state (positions 2 to 4) is SVK. */
        SLOVAK_ID_234
    }

    /**
     * The weights repeat by character position, i modulo 3.
     */
    private static final int[] WEIGHTS = {7, 3, 1};

    public final Type documentType;
    public final String surname;
    public final String givenNames;
    public final String documentNumber;
    public final String dateOfBirth;
    /** Null for the French identity card, whose MRZ holds no expiry date. */
    public final String dateOfExpiry;

    public MrzData(final String mrz) {
        if (mrz == null) {
            throw new IllegalArgumentException("No MRZ");
        }
        // Line breaks and any whitespace around them split the lines, so "A \r\n B" gives two
        // lines. Text without breaks stays as one line.
        final String[] lines = mrz.trim().split("\\s*[\\r\\n]+\\s*");
        final StringBuilder joined = new StringBuilder();
        for (String line : lines) {
            joined.append(line);
        }
        final String text = joined.toString();
        if (!text.matches("[0-9A-Z<]+")) {
            throw new IllegalArgumentException("Invalid MRZ characters");
        }
        // Total length alone tells the layout: 90 gives three lines of 30, 72 gives two lines of
        // 36 and 88 gives two lines of 44. Any other length is rejected just below.
        final int lineCount = text.length() == 90 ? 3 : 2;
        final int width = text.length() / lineCount;
        if ((text.length() != 90 && text.length() != 72 && text.length() != 88)
                || (lines.length > 1 && lines.length != lineCount)) {
            throw new IllegalArgumentException("Unknown MRZ format");
        }
        for (String line : lines) {
            // When the text has line breaks, each line must match the layout width. A single
            // unbroken line skips this test.
            if (lines.length > 1 && line.length() != width) {
                throw new IllegalArgumentException("Unknown MRZ format");
            }
        }
        final String l1 = text.substring(0, width);
        final String l2 = text.substring(width, 2 * width);
        final String[] name;
        final String number;
        if (width == 30) {
            // TD1: number, optional data / birth, sex, expiry, nationality, optional data, composite / name
            final String l3 = text.substring(60);
            number = documentNumber(l1.substring(5, 15), l1.substring(15, 30));
            check(l2.substring(0, 6), l2.charAt(6), "date of birth");
            check(l2.substring(8, 14), l2.charAt(14), "date of expiry");
            check(l1.substring(5, 30) + l2.substring(0, 7) + l2.substring(8, 15) + l2.substring(18, 29),
                    l2.charAt(29), "composite");
            documentType = "SVK".equals(l1.substring(2, 5)) ? Type.SLOVAK_ID_234 : Type.MRTD_TD1;
            name = name(l3);
            dateOfBirth = l2.substring(0, 6);
            dateOfExpiry = l2.substring(8, 14);
        } else if (width == 36 && l1.startsWith("IDFRA")) {
            // French identity card: surname, office / number, given names, birth, sex, composite
            check(l2.substring(0, 12), l2.charAt(12), "document number");
            check(l2.substring(27, 33), l2.charAt(33), "date of birth");
            check(l1 + l2.substring(0, 35), l2.charAt(35), "composite");
            documentType = Type.FRENCH_ID;
            number = stripFillers(l2.substring(0, 12));
            name = new String[] {stripFillers(l1.substring(5, 30)), stripFillers(l2.substring(13, 27))};
            dateOfBirth = l2.substring(27, 33);
            dateOfExpiry = null;
        } else {
            // TD2 and TD3 share their second line up to the expiry date
            final boolean visa = l1.charAt(0) == 'V';
            // Only the 44-wide layout checks the document code. A 36-wide MRZ that does not start
            // with IDFRA is taken as TD2 or visa B, whatever its first letter.
            if (width == 44 && !visa && l1.charAt(0) != 'P') {
                throw new IllegalArgumentException("Unknown MRZ document code");
            }
            // Only the 36-wide layouts have optional data after the expiry check digit for a long
            // number to run into.
            final String optional = width == 36 ? l2.substring(28, 35) : "";
            number = documentNumber(l2.substring(0, 10), optional);
            check(l2.substring(13, 19), l2.charAt(19), "date of birth");
            check(l2.substring(21, 27), l2.charAt(27), "date of expiry");
            if (!visa) {
                if (width == 44) {
                    final String personal = l2.substring(28, 42);
                    // An all-filler personal number with a filler check digit is allowed.
                    // Otherwise the digit must match.
                    if (!(l2.charAt(42) == '<' && stripFillers(personal).isEmpty())) {
                        check(personal, l2.charAt(42), "personal number");
                    }
                }
                // The composite digit sits at width - 1, which is 43 for TD3 and 35 for TD2. Visas
                // skip the composite.
                check(l2.substring(0, 10) + l2.substring(13, 20) + l2.substring(21, width - 1),
                        l2.charAt(width - 1), "composite");
            }
            if (width == 44) {
                documentType = visa ? Type.MRV_VISA_A : Type.PASSPORT;
            } else {
                documentType = visa ? Type.MRV_VISA_B : Type.MRTD_TD2;
            }
            name = name(l1.substring(5));
            dateOfBirth = l2.substring(13, 19);
            dateOfExpiry = l2.substring(21, 27);
        }
        surname = name[0];
        givenNames = name[1];
        documentNumber = number;
    }

    /**
     * The document number from its 9 characters and their check digit. A filler in the check digit's
     * place means the number goes on in the optional data, up to the character before the first
     * filler, which is then the check digit.
     */
    private static String documentNumber(final String field, final String optional) {
        // Example: if the check place holds '<' and the optional data is "ABC4<<<", end is 4. The
        // number becomes its 9 characters plus "ABC", and '4' is checked as its digit.
        String number = field.substring(0, 9);
        char digit = field.charAt(9);
        if (digit == '<' && !optional.isEmpty()) {
            final int end = optional.indexOf('<') < 0 ? optional.length() : optional.indexOf('<');
            // A filler at the very start of the optional data leaves no check digit, so end 0 is
            // rejected.
            if (end < 1) {
                throw new IllegalArgumentException("Invalid document number");
            }
            number += optional.substring(0, end - 1);
            digit = optional.charAt(end - 1);
        }
        check(number, digit, "document number");
        return stripFillers(number);
    }

    /** {surname, given names} from a name field: the two are parted by the first "<<". */
    private static String[] name(final String field) {
        final String trimmed = stripFillers(field);
        // Example: "AB<<CD<EF<<<" is trimmed to "AB<<CD<EF" and split into "AB" and "CD<EF".
        // Without "<<", the whole field becomes the surname and the given names are empty.
        final int split = trimmed.indexOf("<<");
        if (split < 0) {
            return new String[] {trimmed, ""};
        }
        return new String[] {trimmed.substring(0, split), stripFillers(trimmed.substring(split + 2))};
    }

    /**
     * Removes '<' only at both ends, so inner fillers stay, and an all-filler string becomes
     * empty.
     */
    private static String stripFillers(final String s) {
        int start = 0;
        int end = s.length();
        while (start < end && s.charAt(start) == '<') {
            start++;
        }
        while (end > start && s.charAt(end - 1) == '<') {
            end--;
        }
        return s.substring(start, end);
    }

    private static void check(final String field, final char digit, final String what) {
        // A filler or a letter in the digit's place fails the range test and throws.
        if (digit < '0' || digit > '9' || checkDigit(field) != digit - '0') {
            throw new IllegalArgumentException("Invalid check digit: " + what);
        }
    }

    /** ICAO 9303 check digit: values 0-9, A=10 .. Z=35, '<'=0, weighted 7, 3, 1, modulo 10. */
    static int checkDigit(final String field) {
        int sum = 0;
        for (int i = 0; i < field.length(); i++) {
            final char c = field.charAt(i);
            // '<' sorts below 'A', so it needs its own branch. Example: "520727" gives 35 + 6 + 0
            // + 49 + 6 + 7 = 103, so the check digit is 3.
            final int value = c >= 'A' ? c - 'A' + 10 : (c == '<' ? 0 : c - '0');
            sum += value * WEIGHTS[i % 3];
        }
        return sum % 10;
    }
}
