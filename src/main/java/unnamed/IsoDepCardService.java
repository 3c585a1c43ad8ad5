/*
 * Adapts an Android IsoDep tag to the SCUBA CardService. open connects if needed and marks the
 * session started. transmit sends raw APDU bytes through transceive. close drops the connection
 * and marks the session stopped. I/O failures are rethrown as CardServiceException with the
 * original as the cause.
 */
package unnamed;

import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;

import java.io.IOException;

/**
 * A smart card service over an NFC IsoDep tag technology.
 */
public class IsoDepCardService extends CardService {

    private final IsoDep isoDep;

    public IsoDepCardService(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    @Override
    public void open() throws CardServiceException {
        // Repeated open calls do nothing while both the state and the tag say connected.
        if (isOpen()) {
            return;
        }
        try {
            if (!isoDep.isConnected()) {
                isoDep.connect();
            }
            state = SESSION_STARTED_STATE;
        } catch (IOException e) {
            throw new CardServiceException(e.getMessage(), e);
        }
    }

    @Override
    public boolean isOpen() {
        // Both conditions must hold. A lost tag makes isOpen false even while the state still says
        // started, so the next open reconnects.
        return state == SESSION_STARTED_STATE && isoDep.isConnected();
    }

    @Override
    public ResponseAPDU transmit(CommandAPDU command) throws CardServiceException {
        try {
            return new ResponseAPDU(isoDep.transceive(command.getBytes()));
        } catch (IOException e) {
            throw new CardServiceException(e.getMessage(), e);
        }
    }

    @Override
    public byte[] getATR() {
        // The tag's historical bytes are what this service reports as its ATR.
        return isoDep.getHistoricalBytes();
    }

    @Override
    public boolean isExtendedAPDULengthSupported() {
        return isoDep.isExtendedLengthApduSupported();
    }

    @Override
    public void close() {
        try {
            isoDep.close();
        } catch (IOException e) {
            // already gone
        }
        // The state is set to stopped even when close failed, so isOpen is false afterwards.
        state = SESSION_STOPPED_STATE;
    }

    @Override
    public boolean isConnectionLost(Exception e) {
        // Walks the whole cause chain, so a TagLostException that transmit wrapped in a
        // CardServiceException is still found.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof TagLostException) {
                return true;
            }
        }
        return false;
    }
}
