package so.kernel.core.persistence;

/**
 * A window that the desktop does not keep when it exits.
 */
public interface NonPersistent {
}
