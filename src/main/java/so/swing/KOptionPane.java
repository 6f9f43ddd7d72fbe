/*
 * Static pass-throughs to JOptionPane with the same arguments and results, so the desktop's
 * dialogs go through one class.
 */
package so.swing;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * The desktop's dialogs.
 */
public final class KOptionPane {

    private KOptionPane() {
    }

    /**
     * Returns JOptionPane's answer, such as OK_OPTION or CANCEL_OPTION, or CLOSED_OPTION when the
     * dialog is closed without a choice.
     */
    public static int showConfirmDialog(Component parent, Object message, String title, int optionType,
            int messageType, Icon icon) {
        return JOptionPane.showConfirmDialog(parent, message, title, optionType, messageType, icon);
    }

    public static void showMessageDialog(Component parent, Object message, String title, int messageType, Icon icon) {
        JOptionPane.showMessageDialog(parent, message, title, messageType, icon);
    }

    public static void showMessageDialog(Component parent, Object message) {
        JOptionPane.showMessageDialog(parent, message);
    }

    /**
     * Returns the index of the chosen entry of options, or CLOSED_OPTION when the dialog is
     * closed.
     */
    public static int showOptionDialog(Component parent, Object message, String title, int optionType,
            int messageType, Icon icon, Object[] options, Object initialValue) {
        return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, icon, options,
                initialValue);
    }
}
