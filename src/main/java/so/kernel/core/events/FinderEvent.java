package so.kernel.core.events;

import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;

/**
 * Offers a finder's row to its rules, which may hide it.
 */
public class FinderEvent extends KernelEvent {

    private boolean shown = true;

    public FinderEvent(DataSet row) {
        super(row, KernelEventConstants.FINDER_ROW);
    }

    public DataSet getDocument() {
        return (DataSet) getSource();
    }

    public void show(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }
}
