/*
 * Runs the whole chip session in doInBackground and returns either a Result or the innermost
 * exception as a plain Object, which onPostExecute sorts into onResult or onError. The
 * PassportService is closed in finally whenever it was created, whether the run succeeds, fails or
 * is cancelled. verify is a separate BouncyCastle check of the card's signature, not tied to what
 * doAA reports.
 */
package unnamed;

import android.nfc.tech.IsoDep;
import android.os.AsyncTask;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.signers.ISO9796d2Signer;
import org.jmrtd.BACKey;
import org.jmrtd.PassportService;
import org.jmrtd.lds.icao.DG15File;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.protocol.AAResult;

import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;

/**
 * Reads a passport chip over IsoDep: selects the passport applet, does Basic Access Control with
 * the key from the MRZ, reads DG1 and DG15 and runs Active Authentication with a fresh random
 * challenge, verifying the signature with the public key of DG15. The callback gets the outcome
 * on the UI thread; a cancelled task reports nothing.
 */
public class ActiveAuthTask extends AsyncTask<Void, Void, Object> {

    /**
     * Fresh random bytes on every run, so a signature recorded from an earlier session does not
     * match a new challenge.
     */
    private static final int CHALLENGE_LENGTH = 8;

    private final IsoDep isoDep;
    private final String mrz;
    private final ActiveAuthCallback callback;

    public ActiveAuthTask(IsoDep isoDep, String mrz, ActiveAuthCallback callback) {
        this.isoDep = isoDep;
        this.mrz = mrz;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Void... params) {
        PassportService service = null;
        try {
            MrzData mrzData = new MrzData(mrz);
            service = new PassportService(new IsoDepCardService(isoDep),
                    PassportService.NORMAL_MAX_TRANCEIVE_LENGTH, PassportService.DEFAULT_MAX_BLOCKSIZE, false, true);
            service.open();
            // The applet is selected first, since the BAC commands that follow go to the selected
            // applet.
            service.sendSelectApplet(false);
            // BACKey derives the access keys from the document number, birth date and expiry date.
            // A wrong value makes the chip refuse mutual authentication, which lands in the catch.
            service.doBAC(new BACKey(mrzData.documentNumber, mrzData.dateOfBirth, mrzData.dateOfExpiry));
            // Cancellation is checked between card exchanges. AsyncTask then calls onCancelled
            // instead of onPostExecute, so no callback fires.
            if (isCancelled()) {
                return null;
            }
            // DG1 is read only for the document number shown in the details.
            DG1File dg1 = new DG1File(service.getInputStream(PassportService.EF_DG1));
            // DG15 holds the chip's Active Authentication public key, which is used both for doAA
            // and for verify.
            DG15File dg15 = new DG15File(service.getInputStream(PassportService.EF_DG15));
            if (isCancelled()) {
                return null;
            }
            PublicKey publicKey = dg15.getPublicKey();
            byte[] challenge = new byte[CHALLENGE_LENGTH];
            new SecureRandom().nextBytes(challenge);
            // The card signs the challenge with its private key; the signature in the response is
            // checked below by verify.
            AAResult aaResult = service.doAA(publicKey, "SHA-1", "SHA1WithRSA/ISO9796-2", challenge);
            boolean verified = verify(publicKey, challenge, aaResult.getResponse());
            // For an RSA key that verifies, details reads "Document " plus the number, then ",
            // Active Authentication (RSA) verified".
            String details = "Document " + dg1.getMRZInfo().getDocumentNumber()
                    + ", Active Authentication (" + publicKey.getAlgorithm() + ") "
                    + (verified ? "verified" : "not verified");
            return new Result(verified, details);
        } catch (Exception e) {
            // Failures are returned rather than thrown, so that onPostExecute can hand them to
            // onError on the UI thread.
            return rootCause(e);
        } finally {
            // service is null when MrzData or the PassportService constructor threw before any
            // session existed.
            if (service != null) {
                service.close();
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // The Object result carries either outcome across threads, and instanceof decides which
        // callback receives it.
        if (result instanceof Result) {
            callback.onResult(((Result) result).verified, ((Result) result).details);
        } else if (result instanceof Exception) {
            callback.onError((Exception) result);
        }
    }

    /**
     * Checks an ISO 9796-2 (SHA-1, message recovery) signature over the challenge. A signature not
     * made with this key does not recover: too long for the modulus, a wrong trailer or bad padding.
     */
    private static boolean verify(PublicKey publicKey, byte[] challenge, byte[] signature) {
        // A non-RSA key, such as an EC key, cannot be checked by this ISO 9796-2 path, so it
        // reports false; so does a missing response.
        if (!(publicKey instanceof RSAPublicKey) || signature == null) {
            return false;
        }
        RSAPublicKey rsaKey = (RSAPublicKey) publicKey;
        // The true flag selects the implicit trailer form of ISO 9796-2.
        ISO9796d2Signer verifier = new ISO9796d2Signer(new RSAEngine(), new SHA1Digest(), true);
        // false selects the verifying side, built from the key's modulus and public exponent.
        verifier.init(false, new RSAKeyParameters(false, rsaKey.getModulus(), rsaKey.getPublicExponent()));
        try {
            // Opens the signature with the public key and takes out the recovered message part.
            // This must come before the challenge is fed in, because the final check hashes the
            // recovered part followed by the challenge.
            verifier.updateWithRecoveredMessage(signature);
        } catch (InvalidCipherTextException | DataLengthException | IllegalStateException e) {
            return false;
        }
        // The challenge is the non-recoverable part; a signature made over any other challenge
        // yields a different SHA-1 and fails.
        verifier.update(challenge, 0, challenge.length);
        return verifier.verifySignature(signature);
    }

    /**
     * The library wraps the card's failure in protocol steps; the innermost exception carries its
     * own message (a refused mutual authentication, a lost tag).
     */
    private static Exception rootCause(Exception e) {
        // Walks to the end of the cause chain, keeping the last Exception seen and skipping
        // Errors. For example, Exception → IOException → Error returns the IOException.
        Exception root = e;
        for (Throwable t = e.getCause(); t != null; t = t.getCause()) {
            if (t instanceof Exception) {
                root = (Exception) t;
            }
        }
        return root;
    }

    /**
     * Pairs the verdict with the text passed to onResult.
     */
    private static final class Result {
        final boolean verified;
        final String details;

        Result(boolean verified, String details) {
            this.verified = verified;
            this.details = details;
        }
    }
}
