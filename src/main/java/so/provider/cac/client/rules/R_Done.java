/*
 * A rule for a finished operation: it shows an information dialog naming the final action, then
 * fires a close event on the same document.
 */
package so.provider.cac.client.rules;

import javax.swing.JOptionPane;

import so.kernel.client.DesktopMain;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.provider.cac.D_Cac;
import so.swing.KOptionPane;

public class R_Done extends Rule {

    @Override
    public void apply(KernelEvent e) {
        OperationDoneEvent ev = (OperationDoneEvent) e;
        KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
                D_Cac.lng("{0} is done.", new Object[]{ev.getFinalAction().getHumanName()}),
                D_Cac.lng("Information"),
                JOptionPane.INFORMATION_MESSAGE,
                null);
        // Closing is requested only after showMessageDialog returns.
        ev.getDocument().fire(new DoCloseEvent(ev.getDocument()));
    }
}
