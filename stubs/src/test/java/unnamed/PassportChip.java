/*
 * Stand-in for an ICAO 9303 passport chip (the card behind an NFC IsoDep tag): it answers the
 * applet SELECT, Basic Access Control (GET CHALLENGE, MUTUAL AUTHENTICATE with keys from its MRZ),
 * secure-messaging SELECT FILE / READ BINARY of DG1 and DG15 (built with jmrtd's LDS classes) and
 * INTERNAL AUTHENTICATE (Active Authentication, ISO 9796-2 with SHA-1). Used by ShadowPassportIsoDep.
 */
package unnamed;

import android.nfc.TagLostException;

import net.sf.scuba.smartcards.CommandAPDU;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.signers.ISO9796d2Signer;
import org.jmrtd.BACKey;
import org.jmrtd.PassportService;
import org.jmrtd.Util;
import org.jmrtd.lds.icao.DG15File;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.MRZInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class PassportChip {

    private static final byte[] APPLET_AID = {(byte) 0xA0, 0, 0, 2, 0x47, 0x10, 1};
    private static final byte[] OK = {(byte) 0x90, 0}, NOT_FOUND = {0x6A, (byte) 0x82},
            DENIED = {0x69, (byte) 0x82}, UNKNOWN = {0x6D, 0};

    private final SecureRandom random = new SecureRandom();
    private final Map<Short, byte[]> files = new HashMap<>();
    private final SecretKey kEnc, kMac;
    private final RSAPrivateKey aaKey;

    /** Commands answered before the tag is lost; negative: never lost. */
    public int commandsBeforeLoss = -1;

    private byte[] rndIcc, selected;
    private SecretKey ksEnc, ksMac;
    private long ssc;

    /** A genuine chip: DG15 holds the public half of the key that signs. */
    public PassportChip(String mrz, KeyPair keys) throws GeneralSecurityException, IOException {
        this(mrz, keys, keys.getPublic());
    }

    /** A chip whose DG15 may hold another key than the one it signs with (a copied chip). */
    public PassportChip(String mrz, KeyPair signingKeys, PublicKey dg15Key) throws GeneralSecurityException, IOException {
        MRZInfo info = new MRZInfo(mrz.replace("\n", ""));
        byte[] seed = new BACKey(info.getDocumentNumber(), info.getDateOfBirth(), info.getDateOfExpiry()).getKey();
        kEnc = Util.deriveKey(seed, Util.ENC_MODE);
        kMac = Util.deriveKey(seed, Util.MAC_MODE);
        aaKey = (RSAPrivateKey) signingKeys.getPrivate();
        // Only DG1 and DG15 are stored, so a SELECT of EF.COM or EF.SOD answers 6A82 here, whereas
        // ICAO 9303 makes both files mandatory on a real chip.
        files.put(PassportService.EF_DG1, new DG1File(info).getEncoded());
        files.put(PassportService.EF_DG15, new DG15File(dg15Key).getEncoded());
    }

    /** Answers one command APDU. */
    public synchronized byte[] transceive(byte[] apdu) throws IOException {
        if (commandsBeforeLoss == 0) {
            throw new TagLostException("Tag was lost.");
        }
        if (commandsBeforeLoss > 0) {
            commandsBeforeLoss--;
        }
        try {
            CommandAPDU c = new CommandAPDU(apdu);
            return (c.getCLA() & 0x0C) == 0x0C ? secure(c) : plain(c);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private byte[] plain(CommandAPDU c) throws GeneralSecurityException {
        switch (c.getINS()) {
            case 0xA4:
                ksEnc = null;
                return c.getP1() == 4 && Arrays.equals(c.getData(), APPLET_AID) ? OK : NOT_FOUND;
            case 0x84:
                rndIcc = new byte[8];
                random.nextBytes(rndIcc);
                return cat(rndIcc, OK);
            case 0x82:
                return mutualAuthenticate(c.getData());
            default:
                return DENIED;
        }
    }

    /* BAC: checks the terminal's cryptogram with the MRZ keys, answers its own, derives session keys */
    private byte[] mutualAuthenticate(byte[] data) throws GeneralSecurityException {
        if (rndIcc == null || data.length != 40
                || !Arrays.equals(mac(kMac, Util.pad(Arrays.copyOf(data, 32), 8)), Arrays.copyOfRange(data, 32, 40))) {
            return new byte[] {0x63, 0};
        }
        byte[] s = des(Cipher.DECRYPT_MODE, kEnc, Arrays.copyOf(data, 32));
        if (!Arrays.equals(Arrays.copyOfRange(s, 8, 16), rndIcc)) {
            return new byte[] {0x63, 0};
        }
        byte[] kIcc = new byte[16];
        random.nextBytes(kIcc);
        byte[] eIcc = des(Cipher.ENCRYPT_MODE, kEnc, cat(rndIcc, Arrays.copyOf(s, 8), kIcc));
        byte[] seed = new byte[16];
        for (int i = 0; i < 16; i++) {
            seed[i] = (byte) (s[16 + i] ^ kIcc[i]);
        }
        ksEnc = Util.deriveKey(seed, Util.ENC_MODE);
        ksMac = Util.deriveKey(seed, Util.MAC_MODE);
        ssc = new BigInteger(1, cat(Arrays.copyOfRange(rndIcc, 4, 8), Arrays.copyOfRange(s, 4, 8))).longValue();
        rndIcc = null;
        return cat(eIcc, mac(kMac, Util.pad(eIcc, 8)), OK);
    }

    /* Secure messaging: verifies and opens the command, runs it, wraps the answer */
    private byte[] secure(CommandAPDU c) throws GeneralSecurityException {
        if (ksEnc == null) {
            return new byte[] {0x69, (byte) 0x88};
        }
        byte[] d = c.getData(), do87 = new byte[0], plainData = new byte[0], mac = null;
        int macStart = 0;
        for (int i = 0; i < d.length; ) {
            int tag = d[i] & 0xFF, start = i, len = d[i + 1] & 0xFF, off = i + 2;
            if (len == 0x81) {
                len = d[i + 2] & 0xFF;
                off++;
            }
            i = off + len;
            if (tag == 0x87) {
                do87 = Arrays.copyOfRange(d, start, i);
                plainData = Util.unpad(des(Cipher.DECRYPT_MODE, ksEnc, Arrays.copyOfRange(d, off + 1, i)));
            } else if (tag == 0x8E) {
                mac = Arrays.copyOfRange(d, off, i);
                macStart = start;
            }
        }
        ssc++;
        byte[] header = Util.pad(new byte[] {0x0C, (byte) c.getINS(), (byte) c.getP1(), (byte) c.getP2()}, 8);
        if (mac == null || !Arrays.equals(mac, mac(ksMac, Util.pad(cat(counter(), header, Arrays.copyOf(d, macStart)), 8)))) {
            ksEnc = null;
            return new byte[] {0x69, (byte) 0x88};
        }
        byte[] answer = run(c.getINS(), (c.getP1() << 8) | c.getP2(), plainData, c.getNe());
        byte[] sw = Arrays.copyOfRange(answer, answer.length - 2, answer.length);
        byte[] body = new byte[0];
        if (answer.length > 2) {
            byte[] enc = cat(new byte[] {1}, des(Cipher.ENCRYPT_MODE, ksEnc, Util.pad(Arrays.copyOf(answer, answer.length - 2), 8)));
            byte[] length = enc.length > 255 ? new byte[] {(byte) 0x82, (byte) (enc.length >> 8), (byte) enc.length}
                    : enc.length > 127 ? new byte[] {(byte) 0x81, (byte) enc.length} : new byte[] {(byte) enc.length};
            body = cat(new byte[] {(byte) 0x87}, length, enc);
        }
        body = cat(body, new byte[] {(byte) 0x99, 2}, sw);
        ssc++;
        return cat(body, new byte[] {(byte) 0x8E, 8}, mac(ksMac, Util.pad(cat(counter(), body), 8)), sw);
    }

    private byte[] run(int ins, int p1p2, byte[] data, int ne) throws GeneralSecurityException {
        switch (ins) {
            case 0xA4:
                selected = data.length == 2 ? files.get((short) (((data[0] & 0xFF) << 8) | (data[1] & 0xFF))) : null;
                return selected == null ? NOT_FOUND : OK;
            case 0xB0:
                // P1P2 is always read as an offset; in ISO 7816-4 a set high bit of P1 instead
                // names a short EF identifier, which this stub does not handle.
                if (selected == null || p1p2 > selected.length) {
                    return NOT_FOUND;
                }
                return cat(Arrays.copyOfRange(selected, p1p2, Math.min(selected.length, p1p2 + (ne == 0 ? 256 : ne))), OK);
            case 0x88:
                return cat(sign(data), OK);
            default:
                return UNKNOWN;
        }
    }

    /* Active Authentication: ISO 9796-2 scheme 1 with SHA-1, a random nonce as recoverable part */
    private byte[] sign(byte[] challenge) throws GeneralSecurityException {
        ISO9796d2Signer signer = new ISO9796d2Signer(new RSAEngine(), new SHA1Digest(), true);
        signer.init(true, new RSAKeyParameters(true, aaKey.getModulus(), aaKey.getPrivateExponent()));
        byte[] nonce = new byte[(aaKey.getModulus().bitLength() + 7) / 8 - 22];
        random.nextBytes(nonce);
        signer.update(nonce, 0, nonce.length);
        signer.update(challenge, 0, challenge.length);
        try {
            return signer.generateSignature();
        } catch (Exception e) {
            throw new GeneralSecurityException(e);
        }
    }

    private byte[] counter() {
        return ByteBuffer.allocate(8).putLong(ssc).array();
    }

    private static byte[] des(int mode, SecretKey key, byte[] in) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(mode, key, new IvParameterSpec(new byte[8]));
        return cipher.doFinal(in);
    }

    private static byte[] mac(SecretKey key, byte[] in) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("ISO9797Alg3Mac", Util.getBouncyCastleProvider());
        mac.init(key);
        return mac.doFinal(in);
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }
}
