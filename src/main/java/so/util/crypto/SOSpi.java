/*
 * Keeps a copy of the given key, so later changes to the caller's array do not reach it, and
 * encrypts each input with a fresh Cipher.
 */
package so.util.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts with the key that the server hands out under security/SOSpi.
 */
public class SOSpi {

    private final byte[] key;

    public SOSpi(byte[] key) {
        this.key = key.clone();
    }

    public byte[] encript(byte[] input, String algorithm) throws GeneralSecurityException {
        // The same string names the Cipher transformation and the key's algorithm.
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm));
        return cipher.doFinal(input);
    }
}
