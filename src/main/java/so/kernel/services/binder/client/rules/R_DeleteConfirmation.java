/*
 * Asks the user to confirm a binder delete before the document is sent, and consumes the
 * prepare-to-send event unless the answer is OK. For operation 257 the binder is the event source,
 * and for 258 it is the finder selection. Other operations show no dialog, and events of any other
 * type are only logged. Both lng helpers look up their texts in the Binders message set, the
 * second filling a pattern's {0} with the given values.
 */
package so.kernel.services.binder.client.rules;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import so.i18n.IntlFormat;
import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.swing.KOptionPane;

public class R_DeleteConfirmation extends Rule {

    @Override
    public void apply(KernelEvent e) {
        if (!(e instanceof PrepareDocumentToSendEvent)) {
            Logger.getLogger(R_DeleteConfirmation.class.getName()).log(Level.WARNING, "Wrong instace of event {0}", e);
            return;
        }

        PrepareDocumentToSendEvent ev = (PrepareDocumentToSendEvent) e;
        int op = ev.getOperation().getID();
        DataSet binder = null;

        // 257: delete from the opened document, 258: delete from the finder selection
        if (op == 257)
            binder = (DataSet) ev.getSource();

        if (op == 258)
            binder = ev.getFinderSelectedDocument();

        if (binder != null) {
            // The binder's IDE/NAM content fills the {0} in the question.
            String sMessage = lng("Do you want to delete binder: {0}?",
                    new Object[]{binder.ds("IDE").de("NAM").getContentString()});

            // Closing the dialog and pressing Cancel both return something other than OK_OPTION,
            // so either one cancels the delete.
            int answer = KOptionPane.showConfirmDialog(
                    DesktopMain.sharedInstance(),
                    sMessage,
                    lng("Confirmation"),
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null/*icon*/);

            if (answer != JOptionPane.OK_OPTION) {
                ev.consume(); // Cancel delete
            }
        }
    }

    public static String lng(String property) {
        return IntlObj.createMessage("Binders", property);
    }

    public static String lng(String pattern, Object value) {
        return IntlFormat.createMessage("Binders", pattern, value);
    }
}
