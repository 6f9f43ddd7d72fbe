package so.kernel.core;

/**
 * Binds a control to a data.
 */
public interface VisualFacet<T> {

    T getComponent();

    boolean isAlwaysDisabled();

    /** Unbinds the control from the data. */
    void uninstallFacet();
}
