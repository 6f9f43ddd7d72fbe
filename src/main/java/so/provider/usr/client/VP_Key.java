/*
 * Lists one row per menu operation with its current accelerator and captures a new key from key
 * presses on a read-only field, recording each change in a map instead of applying it. Delete or
 * Backspace records a null, which removes the shortcut. Nothing is applied until saveShortcuts
 * passes the recorded entries to the desktop's setShortcut and empties the map, so a later save
 * with no new changes returns at once.
 */
package so.provider.usr.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import so.kernel.client.DesktopMain;
import so.kernel.core.AbstractOperation;
import so.kernel.services.client.util.AbstractAdminVisualPage;
import so.provider.usr.D_Usr;
import so.swing.KOptionPane;
import so.swing.KTextField;

/**
 * The desktop's keyboard shortcuts: one key for each operation of the menu, typed in its field
 * (Delete or Backspace removes it). The changed keys are kept until they are saved.
 */
public class VP_Key extends AbstractAdminVisualPage {

    /**
     * Pending changes in the order they were first made; a null value removes that operation's
     * shortcut. Changing the same operation twice keeps its first position and the last key.
     */
    private final Map<AbstractOperation, KeyStroke> changed = new LinkedHashMap<>();

    /** A page of the preferences form. */
    public VP_Key(VF_Prf form) {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        set(gbc, 0, 0, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 9, 0));
        add(createTitleStripe(D_Usr.lng("Keyboard shortcuts"), new Insets(3, 0, 3, 0)), gbc);
        int row = 1;
        // Row 0 holds the title, so operations start at row 1, in the iteration order of the
        // desktop's menu map.
        for (Map.Entry<AbstractOperation, JMenuItem> e : DesktopMain.sharedInstance().getMenuItems().entrySet()) {
            AbstractOperation op = e.getKey();
            KTextField key = getKTextField();
            key.setColumns(15);
            // Read-only so typed characters never land in the field; key presses still reach the
            // listener below.
            key.setEditable(false);
            KeyStroke current = e.getValue().getAccelerator();
            key.setText(current == null ? "" : current.toString());
            key.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent k) {
                    int code = k.getKeyCode();
                    if (code == KeyEvent.VK_DELETE || code == KeyEvent.VK_BACK_SPACE) {
                        changed.put(op, null);
                        key.setText("");
                    } else if (code != KeyEvent.VK_SHIFT && code != KeyEvent.VK_CONTROL && code != KeyEvent.VK_ALT
                            && code != KeyEvent.VK_META) {
                        // A lone Shift, Ctrl, Alt or Meta press is skipped so the user can hold it
                        // and press the real key; Ctrl then S gives the stroke shown as "ctrl
                        // pressed S".
                        KeyStroke stroke = KeyStroke.getKeyStrokeForEvent(k);
                        changed.put(op, stroke);
                        key.setText(stroke.toString());
                    }
                    // Consumed in every case so the field's own key handling never acts on it.
                    k.consume();
                }
            });
            set(gbc, 0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 2, 10));
            add(createLabel(op.getHumanName()), gbc);
            set(gbc, 1, row++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 10));
            add(key, gbc);
        }
    }

    @Override
    protected void initVisualControls() {
    }

    /**
     * Keeps the changed keys for the user and gives them to the menu: when ask is true, only if
     * the user agrees. False when the user refused.
     */
    public boolean saveShortcuts(boolean ask) {
        // No recorded change means there is nothing to ask about or apply, so it counts as saved.
        if (changed.isEmpty()) {
            return true;
        }
        if (ask && KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
                D_Usr.lng("Do you want to save the changed keyboard shortcuts?"), D_Usr.lng("Keyboard shortcuts"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null) != JOptionPane.OK_OPTION) {
            // Cancelling or closing the dialog keeps the recorded changes for a later save.
            return false;
        }
        changed.forEach(DesktopMain.sharedInstance()::setShortcut);
        // Cleared only after applying, so a refused save loses nothing.
        changed.clear();
        return true;
    }
}
