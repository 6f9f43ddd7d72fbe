package so.kernel.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A rule whose work runs off the Swing event thread: one event at a time, unless
 * {@link #supportMultiThread(boolean)} allows several.
 */
public abstract class AsynchronousRule extends Rule {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "AsynchronousRule");
        t.setDaemon(true);
        return t;
    });

    private boolean multiThread;

    protected void supportMultiThread(boolean multiThread) {
        this.multiThread = multiThread;
    }

    @Override
    protected void apply(KernelEvent e) {
        EXECUTOR.execute(() -> {
            try {
                if (multiThread) {
                    perform(e);
                } else {
                    synchronized (this) {
                        perform(e);
                    }
                }
            } catch (RuntimeException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            }
        });
    }

    protected abstract void perform(KernelEvent e);

    /** Marks the field in error until it, or the field that the event was fired on, changes. */
    protected void setError(DataField field, String message, KernelEvent e) {
        DataField source = e.getDataField();
        setError(field, message, source == null ? field : field.attach(source));
    }
}
