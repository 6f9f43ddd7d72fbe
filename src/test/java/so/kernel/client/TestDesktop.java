package so.kernel.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import so.kernel.core.AbstractOperation;
import so.swing.model.ListSelectorModel;

/**
 * The desktop as the tests drive it: its start, its menu's operations, and the dialogs it shows.
 */
public final class TestDesktop {

    private TestDesktop() {
    }

    /** Starts the desktop as main does, but for the windows kept. */
    public static void connect() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DesktopMain.connect();
            DesktopMain.sharedInstance().setVisible(true);
        });
    }

    public static AbstractOperation op(int binderId, int opId) {
        return DesktopMain.getServer().getOperations(binderId).stream().filter(o -> o.getID() == opId).findFirst()
                .orElseThrow();
    }

    /** Runs the menu's operation, and waits for it: its dialogs must be answered first. */
    public static void start(int binderId, int opId) throws Exception {
        edt(() -> DesktopMain.sharedInstance().start(op(binderId, opId)));
    }

    /** The newest open window. */
    public static KVisualDocument window() throws Exception {
        flush();
        return (KVisualDocument) DesktopMain.sharedInstance().desktop.getSelectedFrame();
    }

    public static void flush() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Runs on the Swing thread, and waits for it. */
    public static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
        flush();
    }

    /**
     * Answers the next dialogs, one a button text (after choosing the first row of its list, if
     * it has one, or the row given after #, and typing in its text field what follows =), or for a
     * file chooser the file after = (in its folder when relative); the future gives their messages,
     * rows chosen or titles.
     */
    public static Future<List<String>> answer(String... buttons) {
        return CompletableFuture.supplyAsync(() -> {
            List<String> messages = new ArrayList<>();
            for (String answer : buttons) {
                String[] typed = answer.split("=", 2);
                String[] button = typed[0].split("#");
                JDialog dialog = next(messages.size());
                try {
                    SwingUtilities.invokeAndWait(() -> {
                        JFileChooser chooser = find(dialog, JFileChooser.class, null);
                        if (chooser != null) {
                            File file = new File(typed[1]);
                            chooser.setSelectedFile(file.isAbsolute() ? file : new File(chooser.getCurrentDirectory(), typed[1]));
                            messages.add(chooser.getDialogTitle());
                            chooser.approveSelection();
                            return;
                        }
                        JOptionPane pane = find(dialog, JOptionPane.class, null);
                        JList<?> list = find(dialog, JList.class, null);
                        if (list != null) {
                            list.setSelectedIndex(button.length > 1 ? Integer.parseInt(button[1]) : 0);
                        }
                        if (typed.length > 1) {
                            find(dialog, JTextField.class, null).setText(typed[1]);
                        }
                        Object message = list != null ? list.getSelectedValue() : pane.getMessage();
                        messages.add(message instanceof Object[] ? String.valueOf(((Object[]) message)[0]) : String.valueOf(message));
                        find(dialog, AbstractButton.class, button[0]).doClick();
                    });
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            return messages;
        });
    }

    private static JDialog next(int answered) {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && (find((JDialog) w, JOptionPane.class, null) != null
                        || find((JDialog) w, JFileChooser.class, null) != null)) {
                    return (JDialog) w;
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("No dialog after " + answered + " answered");
    }

    /** Quits, keeping the open windows, and starts again: gives the window that comes back first. */
    public static KVisualDocument restart() throws Exception {
        DesktopMain desktop = DesktopMain.sharedInstance();
        edt(() -> {
            desktop.saveDesktop();
            for (JInternalFrame frame : desktop.desktop.getAllFrames()) {
                frame.dispose();
            }
            desktop.restoreDesktop();
        });
        return window();
    }

    /** Runs the menu's operation on the first row of its finder, and gives the window it opens. */
    public static KVisualDocument open(int binderId, int opId) throws Exception {
        Future<List<String>> pick = answer("OK");
        start(binderId, opId);
        pick.get();
        return window();
    }

    /** Clicks the window's button, answering the dialogs that follow; gives their messages. */
    public static List<String> act(KVisualDocument window, String button, String... answers) throws Exception {
        Future<List<String>> dialogs = answer(answers);
        edt(find(window, AbstractButton.class, button)::doClick);
        return dialogs.get();
    }

    /** Moves the value across the list selector: to the chosen ones, or back. */
    public static void move(KListSelector selector, String value, boolean in) {
        ListSelectorModel m = selector.getModel();
        ListModel<Object> from = in ? m.getSourceListModel() : m.getDestinationListModel();
        for (int i = 0; i < from.getSize(); i++) {
            if (value.equals(from.getElementAt(i))) {
                if (in) {
                    m.moveToDestination(new int[]{i});
                } else {
                    m.moveToSource(new int[]{i});
                }
                return;
            }
        }
        throw new AssertionError(value + " is not there");
    }

    /** The components of the type inside the container, in order. */
    public static <T> List<T> findAll(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Container) {
                findAll((Container) child, type, found);
            }
        }
        return found;
    }

    /** The first component of the type (with that text, for a button) inside the container. */
    public static <T> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
