/*
 * Stand-in for the NFC IsoDep link to a passport chip: a Robolectric shadow of
 * android.nfc.tech.IsoDep (used in place of Robolectric's own ShadowIsoDep through
 * @Config(shadows = ...)) that hands every APDU to the PassportChip a test puts in reach.
 */
package unnamed;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.io.IOException;

@Implements(IsoDep.class)
public class ShadowPassportIsoDep extends ShadowBasicTagTechnology {

    /** The chip in the reader's field; null: no chip answers. */
    public static PassportChip chip;

    @Implementation
    protected void __constructor__(Tag tag) {
    }

    @Implementation
    protected byte[] transceive(byte[] data) throws IOException {
        if (chip == null) {
            throw new TagLostException("Tag was lost.");
        }
        return chip.transceive(data);
    }

    @Implementation
    protected boolean isExtendedLengthApduSupported() {
        // Always false here; Android's IsoDep reports whether the device's NFC hardware takes
        // extended-length APDUs.
        return false;
    }

    @Resetter
    public static void reset() {
        chip = null;
    }
}
