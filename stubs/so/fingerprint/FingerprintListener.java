package so.fingerprint;

/**
 * Hears a scan: each image, then the record (null when the images can't be generalized).
 */
public interface FingerprintListener {

    void fingerScanned(FingerprintImage image);

    void fingerGeneralized(FingerprintRecord record);
}
