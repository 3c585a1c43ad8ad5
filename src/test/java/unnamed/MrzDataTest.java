/*
 * Checks that MrzData splits each machine-readable-zone layout into the same six fields, and that
 * it throws IllegalArgumentException for an altered check digit, a wrong length or line width,
 * lowercase text or an unknown document code. Two helpers named fields turn a parse into one
 * pipe-joined string, so a whole result compares with a single assertEquals. The String overload
 * parses the zone first and includes the expiry date. The MrzData overload leaves the expiry out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

/** MRZ parsing: each layout, check digits and fillers (ICAO 9303 specimens where there is one). */
public class MrzDataTest {
    /**
     * The passport (TD3) zone is two lines of 44 characters joined by a newline. The reject test
     * builds most of its bad inputs from it by changing a single character.
     */
    static final String TD3 = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F1204159ZE184226B<<<<<10";

    /**
     * A field the parser leaves null prints as "null", so it still shows up in the compared
     * string.
     */
    private static String fields(String mrz) {
        final MrzData d = new MrzData(mrz);
        return d.documentType + "|" + d.surname + "|" + d.givenNames + "|" + d.documentNumber + "|"
                + d.dateOfBirth + "|" + d.dateOfExpiry;
    }

    @Test
    public void parsesEachLayoutWithOrWithoutLineBreaks() {
        final String passport = "PASSPORT|ERIKSSON|ANNA<MARIA|L898902C3|740812|120415";
        assertEquals(passport, fields(TD3));
        // Without the break, the 88 characters still have to be split into two lines; a CRLF break
        // and a trailing newline must be accepted as well.
        assertEquals(passport, fields(TD3.replace("\n", "")));
        assertEquals(passport, fields(TD3.replace("\n", "\r\n") + "\n"));
        // TD1 is three lines of 30. The document number and its check digit 7 start the first
        // line, and the names fill the third.
        assertEquals("MRTD_TD1|ERIKSSON|ANNA<MARIA|D23145890|740812|120415", fields(
                "I<UTOD231458907<<<<<<<<<<<<<<<\n7408122F1204159UTO<<<<<<<<<<<6\nERIKSSON<<ANNA<MARIA<<<<<<<<<<"));
        // TD2 is two lines of 36, written here with no break between them, so the layout can only
        // be told from the 72-character length.
        assertEquals("MRTD_TD2|ERIKSSON|ANNA<MARIA|D23145890|740812|120415",
                fields("I<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<D231458907UTO7408122F1204159<<<<<<<6"));
        // With code V, the TD3 widths (2x44) give visa A and the TD2 widths (2x36) give visa B;
        // the nationality XXX is accepted.
        assertEquals("MRV_VISA_A|ERIKSSON|ANNA<MARIA|L8988901C|400907|961210", fields(
                "V<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL8988901C4XXX4009078F96121096ZE184226B<<<<<<"));
        assertEquals("MRV_VISA_B|ERIKSSON|ANNA<MARIA|L8988901C|400907|961210",
                fields("V<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<\nL8988901C4XXX4009078F9612109<<<<<<<<"));
        // A 3x30 zone with code ID issued by SVK is reported as its own type rather than as
        // MRTD_TD1.
        assertEquals("SLOVAK_ID_234|NOVAK|JAN|AB1234567|850101|300101", fields(
                "IDSVKAB12345671<<<<<<<<<<<<<<<\n8501019M3001019SVK<<<<<<<<<<<0\nNOVAK<<JAN<<<<<<<<<<<<<<<<<<<<"));
        // Two lines of 36 with code ID from FRA hold a 12-character number and a birth date but no
        // expiry date, which is why dateOfExpiry is asserted null below.
        final MrzData french = new MrzData("IDFRABERTHIER<<<<<<<<<<<<<<<<<920023\n8806923102858CORINNE<<<<<<<6504061F8");
        assertEquals("FRENCH_ID|BERTHIER|CORINNE|880692310285|650406", fields(french));
        assertNull(french.dateOfExpiry);
        // a number longer than 9 goes on in the optional data, its check digit after it
        assertEquals("MRTD_TD1|ERIKSSON|ANNA<MARIA|D23145890774|740812|120415", fields(
                "I<UTOD23145890<7741<<<<<<<<<<<\n7408122F1204159UTO<<<<<<<<<<<6\nERIKSSON<<ANNA<MARIA<<<<<<<<<<"));
    }

    /**
     * This overload omits the expiry, so the French card, which has none, can use it. Java picks
     * this overload for an MrzData argument and the other one for a String.
     */
    private static String fields(MrzData d) {
        return d.documentType + "|" + d.surname + "|" + d.givenNames + "|" + d.documentNumber + "|" + d.dateOfBirth;
    }

    @Test
    public void rejectsBadCheckDigitsAndShapes() {
        // Each entry changes one thing in an otherwise valid zone. The last entry changes only the
        // final check digit of the French card.
        final String[] bad = {
            TD3.substring(0, TD3.length() - 1) + "1", // composite
            TD3.replace("C36", "C37"), // document number
            TD3.replace("7408122", "7408132"), // date of birth
            TD3.replace("1204159", "1204158"), // expiry
            TD3.replace("ZE184226B<<<<<1", "ZE184226B<<<<<2"), // personal number
            TD3.substring(1), // length
            TD3.replace("\n", "\n\n").replace("L898", "L89\n8"), // lines of the wrong width
            TD3.toLowerCase(),
            "X" + TD3.substring(1), // no such document code in 2x44
            "IDFRABERTHIER<<<<<<<<<<<<<<<<<920023\n8806923102858CORINNE<<<<<<<6504061F9",
        };
        // Only IllegalArgumentException counts as a rejection. Any other exception fails the test,
        // and so does the AssertionError from fail when nothing is thrown, since the catch does
        // not handle it.
        for (String mrz : bad) {
            try {
                new MrzData(mrz);
                fail("accepted " + mrz);
            } catch (IllegalArgumentException expected) {
                // rejected
            }
        }
    }
}
