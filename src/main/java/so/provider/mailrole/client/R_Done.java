/*
 * Rule run when a mail-role operation is done. It shows a translated "saved" information dialog
 * over the desktop window, then fires a DoCloseEvent at the event's document. The cast expects an
 * OperationDoneEvent.
 */
package so.provider.mailrole.client;

import javax.swing.JOptionPane;

import so.kernel.client.DesktopMain;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.provider.mailrole.D_MailRole;
import so.swing.KOptionPane;

public class R_Done extends Rule {
    public void apply(KernelEvent e) {
        OperationDoneEvent ev = (OperationDoneEvent)e;
        KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), D_MailRole.lng("Mail Roles is saved."),
                                      D_MailRole.lng("Information"),
                                      JOptionPane.INFORMATION_MESSAGE, null);
        ev.getDocument().fire(new DoCloseEvent(ev.getDocument()));
    }
}
