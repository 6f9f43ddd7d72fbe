package so.fingerprint;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * The template generalized from the images of one finger.
 */
public class FingerprintRecord {

    private final byte[] template;

    FingerprintRecord(List<FingerprintImage> images) {
        try {
            // Here the template is only a SHA-256 of every image's pixels.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            images.forEach(i -> digest.update(i.pixels()));
            template = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] getAsByte() {
        return template.clone();
    }
}
