/*
 * An asynchronous rule that sends the code in IDE COD to the server through middle event 2124 and
 * sets an error on that field when the reply marks it as taken. Multithreaded running is enabled
 * in the constructor.
 */
package so.provider.cac.client.rules;

import so.kernel.core.AsynchronousRule;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;
import so.provider.cac.D_Cac;
import so.util.StringUtil;

/**
 * Checks that the account holder code is not already registered.
 */

public class R_ChkCacId extends AsynchronousRule {
    private final D_Cac cac;

    public R_ChkCacId(D_Cac cac) {
        this.cac = cac;
        this.supportMultiThread(true);
    }

    @Override
    protected void perform(KernelEvent e) {
        DataField d = e.getDataField();
        if (!d.isEnabled()) {
            return;
        }

        if (StringUtil.isEmptyString(cac.ds("IDE").de("COD").getString("")))
            return;

        // A code equal to the one in TMP COD is not sent to the server.
        if (cac.ds("IDE").de("COD").getString("").equals(cac.ds("TMP").de("COD").getString("")))
            return;


        // Only the code is sent, copied into a new one-field data set.
        DataSet source = new DataSet();
        source.add("COD");
        source.de("COD").copyFrom(cac.ds("IDE").de("COD"));
        TransactionEvent te = cac.applyMiddleEvent(2124, source);
        // An exception, a missing result and empty content all produce the same server error.
        if ((te.getException() != null) || (te.getResult() == null) || (te.getResult().getContent() == null)) {
            setError(cac.ds("IDE").de("COD"), "Server exception problem", e);
        } else {
            DataSet dest = te.getResult();
            DocumentRead_Item item = (DocumentRead_Item) dest.getContent();
            // Type 3 in the returned item is the only case treated as a duplicate.
            if (item.getType() == 3) {
                setError(cac.ds("IDE").de("COD"), "An account holder with this code is already registered", e);
            }
        }
    }
}
