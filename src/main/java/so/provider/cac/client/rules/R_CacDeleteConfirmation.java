/*
 * A rule that runs while a document is prepared for sending. For eight operation IDs it finds the
 * account data set and asks the user, by account name, to confirm a delete or an undelete. The
 * event is consumed unless the answer is OK.
 */
package so.provider.cac.client.rules;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.provider.cac.D_Cac;
import so.swing.KOptionPane;

/**
 * Asks for confirmation before an account delete or undelete is sent, and consumes the event
 * unless the user answers OK.
 */
public class R_CacDeleteConfirmation extends Rule {

    @Override
    public void apply(KernelEvent e) {
        PrepareDocumentToSendEvent ev = (PrepareDocumentToSendEvent) e;
        int op = ev.getOperation().getID();
        // Stays null for any operation this rule does not confirm.
        DataSet cac = null;
        boolean del = true;
        // Each pair of IDs differs only in where the account comes from: the event source or the
        // finder's selected document. Any other ID leaves cac null, and no dialog appears.
        switch (op) {
            case 2036:
            case 2046:
                cac = (DataSet) ev.getSource();
                break;
            case 2027:
            case 2037:
                cac = ev.getFinderSelectedDocument();
                break;
            case 1262:
            case 1272:
                cac = (DataSet) ev.getSource();
                // The 1262/1272 and 1261/1271 pairs switch the prompt to undelete.
                del = false;
                break;
            case 1261:
            case 1271:
                cac = ev.getFinderSelectedDocument();
                del = false;
                break;
        }
        if (cac != null) {
            String msg = del ?
                    D_Cac.lng("Do you want to delete the account: {0}?") :
                    D_Cac.lng("Do you want to undelete the account: {0}?");
            // MessageFormat fills {0} with the account's IDE NAM text.
            MessageFormat formater = new MessageFormat(msg);
            int answer = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
                    formater.format(new Object[]{cac.ds("IDE").de("NAM").getContentString()}),
                    D_Cac.lng("Confirmation"),
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null);
            // Every answer except OK, including closing the dialog, consumes the event so
            // nothing is sent.
            if (answer != JOptionPane.OK_OPTION) {
                ev.consume();
            }
        }
    }
}
