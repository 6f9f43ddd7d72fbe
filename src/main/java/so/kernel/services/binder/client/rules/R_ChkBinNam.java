/*
 * Whenever the binder's IDE/NAM value differs from the one captured at construction, sends the
 * binder's keys and normal data to the server as middle event 2033 for a name check.
 */
package so.kernel.services.binder.client.rules;

import so.kernel.core.AsynchronousRule;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.services.binder.D_Binder;

public class R_ChkBinNam extends AsynchronousRule {

    private final D_Binder doc;
    private final String old;

    public R_ChkBinNam(D_Binder doc) {
        supportMultiThread(false);
        this.doc = doc;
        // old is set only here, so every later value that differs from the initial name is sent
        // again, even if it was already checked.
        old = doc.ds("IDE").de("NAM").getString("");
    }

    @Override
    protected void perform(KernelEvent e) {

        String name = doc.ds("IDE").de("NAM").getString("");
        if (name.equals(old))
            return;

        DataSet keys = (DataSet) doc.getKeys().clone();
        DataSet normal = (DataSet) doc.getNormal().clone();
        DataSet eventDoc = new DataSet(doc.getName());
        eventDoc.addData(keys);
        eventDoc.addData(normal);

        // 2033: server-side check of the binder name
        doc.applyMiddleEvent(2033, eventDoc);

    }
}
