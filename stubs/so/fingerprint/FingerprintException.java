package so.fingerprint;

/**
 * A failure of the fingerprint reader, or of the work on what it read.
 */
public class FingerprintException extends Exception {

    public FingerprintException(String message, Exception cause) {
        super(message, cause);
    }
}
