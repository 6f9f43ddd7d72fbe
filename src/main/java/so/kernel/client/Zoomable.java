package so.kernel.client;

/**
 * A window that may be shown enlarged.
 */
public interface Zoomable {
}
