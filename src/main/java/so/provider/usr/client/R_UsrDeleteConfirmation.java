/*
 * Asks the user to confirm a delete or undelete of a user document before the final action goes
 * ahead. If the answer is anything but OK, the event is consumed. The operation ID decides both
 * where the user record comes from and which question is shown.
 */
package so.provider.usr.client;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.provider.usr.D_Usr;
import so.swing.KOptionPane;

public class R_UsrDeleteConfirmation extends Rule
{

    public void apply(KernelEvent e)
    {
        PrepareDocumentToSendEvent ev = (PrepareDocumentToSendEvent) e;
        int op = ev.getOperation().getID();
        DataSet usr = null;
        boolean del = true;
        // IDs 259/279 and 262/272 take the record from the event source, while 260/280 and 261/271
        // take the finder's selected document. The last two pairs set del to false, so they ask
        // about undeleting. Any other ID leaves usr null and nothing is asked.
        switch (op)
        {
            case 259:
            case 279:
                usr = (DataSet) ev.getSource();
                break;
            case 260:
            case 280:
                usr = ev.getFinderSelectedDocument();
                break;
            case 262:
            case 272:
                usr = (DataSet) ev.getSource();
                del = false;
                break;
            case 261:
            case 271:
                usr = ev.getFinderSelectedDocument();
                del = false;
                break;
        }
        if (usr != null)
        {
            String msg = del ? D_Usr.lng("Do you want to delete the user: {0}?") : D_Usr.lng("Do you want to undelete the user: {0}?");
            MessageFormat formater = new MessageFormat(msg);
            int answer = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(), formater.format(new Object[]
            {
                usr.ds("IDE").de("NAM").getContentString()
            }),
                    D_Usr.lng("Confirmation"), JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null);
            // Cancel and closing the dialog also count as refusal.
            if (answer != JOptionPane.OK_OPTION)
            {
                ev.consume();
                return;
            }
        }
    }
}
