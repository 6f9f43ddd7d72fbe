/*
 * Wires the shortcut's rules. One R_LoadBindOp instance handles event 2029, which VD_Shortcut
 * fires on opening, and verification of BINDERID and ID, so the operations reload when the window
 * opens or either id changes. A rule on BINDERNAME looks the name up among the binders and sets
 * BINDERID.
 */
package so.kernel.services.shortcut.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEventConstants;
import so.kernel.services.shortcut.D_Shortcut;
import so.kernel.services.shortcut.client.rules.R_LoadBindOp;
import so.kernel.services.shortcut.client.rules.R_LoadTranslation;
import so.kernel.services.shortcut.client.rules.R_SelectFile;

/**
 * The shortcut's rules: the skin class chooser, the binder's operations, the description's
 * translation, and the binder's id from its name.
 */
public class DC_Shortcut extends ClientDocument {

    void initRules(D_Shortcut doc) {
        doc.addRule(new R_SelectFile(), 2025);
        R_LoadBindOp operations = new R_LoadBindOp(doc);
        doc.addRule(operations, 2029);
        DataField binderId = doc.ds("SYS").de("BINDERID");
        binderId.addRule(operations, KernelEventConstants.DATA_VERIFY);
        doc.de("ID").addRule(operations, KernelEventConstants.DATA_VERIFY);
        doc.ds("VS").de("DESC").addRule(new R_LoadTranslation(doc), KernelEventConstants.DATA_VERIFY);
        DataField name = doc.ds("SYS").de("BINDERNAME");
        // Every BINDER_TAB row whose NAM equals the name sets BINDERID, so with duplicate names
        // the last matching row is applied last; with no match BINDERID keeps its value.
        name.addRule(e -> {
            for (DataSet row : doc.ref("BINDER_TAB").getReference().getRows()) {
                if (row.de("NAM").getContent().equals(name.getContent())) {
                    binderId.tryToSetContent(row.de("ID").getContent());
                }
            }
        }, KernelEventConstants.DATA_VERIFY);
    }
}
