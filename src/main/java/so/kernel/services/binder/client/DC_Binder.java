/*
 * Hangs verification rules on single IDE fields and the chooser, final check and delete
 * confirmation rules on the whole document, each tied to the event ids it handles. The ids 2025 to
 * 2027 and 2030 are the ones VD_Binder fires from its choose buttons and on opening.
 */
package so.kernel.services.binder.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEventConstants;
import so.kernel.services.binder.D_Binder;
import so.kernel.services.binder.client.rules.AR_CheckClassFile;
import so.kernel.services.binder.client.rules.R_CheckClassFile;
import so.kernel.services.binder.client.rules.R_ChkBinNam;
import so.kernel.services.binder.client.rules.R_DeleteConfirmation;
import so.kernel.services.binder.client.rules.R_FinalVerify;
import so.kernel.services.binder.client.rules.R_LoadBindOp;
import so.kernel.services.binder.client.rules.R_SelectFile;

/**
 * The binder's rules: the name and class checks, the class choosers, the server class's
 * operations, the library's name prefix, and the delete confirmation.
 */
public class DC_Binder extends ClientDocument {

    void initRules(D_Binder doc) {
        DataSet ide = doc.ds("IDE");
        ide.de("NAM").addRule(new R_ChkBinNam(doc), KernelEventConstants.DATA_VERIFY);
        ide.de("SRV").addRule(new AR_CheckClassFile(doc), KernelEventConstants.DATA_VERIFY);
        // R_LoadBindOp runs on verification of SRV and on event 2030, which VD_Binder fires on
        // this field when the window opens, so the operations load without an edit.
        ide.de("SRV").addRules(new R_LoadBindOp(doc), new int[]{KernelEventConstants.DATA_VERIFY, 2030});
        // DOM and CLT share one rule class, each given a different base class name: Document for
        // DOM, ClientDocument for CLT.
        ide.de("DOM").addRule(new R_CheckClassFile(Document.class.getName()), KernelEventConstants.DATA_VERIFY);
        ide.de("CLT").addRule(new R_CheckClassFile(ClientDocument.class.getName()), KernelEventConstants.DATA_VERIFY);
        // One R_SelectFile serves the three ids of VD_Binder's choose buttons: 2025 beside DOM,
        // 2026 beside SRV, 2027 beside CLT.
        doc.addRules(new R_SelectFile(), new int[]{2025, 2026, 2027});
        doc.addRule(new R_FinalVerify(), KernelEventConstants.DOCUMENT_FINAL_VERIFICATION);
        // FINAL_ACTION_REQUESTED is the id PrepareDocumentToSendEvent carries, so this rule sees
        // each operation before the document is sent.
        doc.addRule(new R_DeleteConfirmation(), KernelEventConstants.FINAL_ACTION_REQUESTED);
    }
}
