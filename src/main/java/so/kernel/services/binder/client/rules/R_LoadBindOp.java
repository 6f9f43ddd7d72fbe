/*
 * Keeps the binder's operation list in step with the server class in IDE/SRV. It asks the server
 * for that class's operations through middle event 2030 and stores the returned list with
 * setBinOps. The last value sent is remembered, so an unchanged class is not fetched twice, and a
 * blank value clears the list.
 */
package so.kernel.services.binder.client.rules;

import java.util.List;

import so.kernel.core.AsynchronousRule;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.TransactionEvent;
import so.kernel.services.binder.D_Binder;

/**
 * Reloads the binder's operation list from the server when IDE/SRV changes. Only events 2030 and
 * DATA_VERIFY are handled.
 */
public class R_LoadBindOp extends AsynchronousRule {

    private final D_Binder binder;
    /**
     * Null at start, so the first non-blank value always triggers a load.
     */
    private String oldVal = null;

    public R_LoadBindOp(D_Binder binder) {
        this.binder = binder;
        supportMultiThread(false);
    }

    @Override
    protected void perform(KernelEvent e) {

        int id = e.getID();
        if (id != 2030 && id != KernelEventConstants.DATA_VERIFY)
            return;

        if (id == 2030 || id == KernelEventConstants.DATA_VERIFY) {

            DataSet ide = binder.ds("IDE");
            DataField srv = ide.de("SRV");
            if (srv == null) {  // should not be happened
                return;
            }
            String val = srv.getString("").trim();
            if (val.length() == 0) {
                // Recording the blank value means that returning to the class used before it loads
                // that class again.
                oldVal = val;
                binder.setBinOps(null);
                return;
            }

            if (val.equals(oldVal)) {
                return;
            }

            oldVal = val;

            DataSet root = new DataSet();
            root.addData(new DataField("SRV", val));
            
            // 2030: load the operations of the server class
            TransactionEvent te = binder.applyMiddleEvent(2030, root);

            // An exception, a null result or null content all leave the binder with no operation
            // list, the same as a blank class.
            if (te.getException() == null && te.getResult() != null && te.getResult().getContent() != null) {
                DataSet dest = te.getResult();
                binder.setBinOps((List) dest.getContent());
            } else {
                binder.setBinOps(null);
            }
        }
    }
}
