package so.kernel.client;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.naming.NamingException;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import so.kernel.core.AbstractOperation;
import so.kernel.core.AttachedFinderInfo;
import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.FinalAction;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.OperationClass;
import so.kernel.core.RuleInterface;
import so.kernel.core.Server;
import so.kernel.core.TransactionEvent;
import so.kernel.core.events.NotifyEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.kernel.core.persistence.DesktopInputStream;
import so.kernel.core.persistence.NonPersistent;
import so.swing.KOptionPane;

/**
 * The desktop: the program's start, and the main window whose menu offers the server's folders,
 * binders and operations, and in which the documents' windows open.
 * <p>
 * Settings (system properties): so.server, the class of the server (required); so.user, the
 * signed-in user (default admin); so.desktop, the file where the open windows are kept (default
 * .so-desktop in the user's home). The menu's keyboard shortcuts are kept for each user in the
 * user preferences.
 */
public class DesktopMain extends JFrame {

    private static final String SHORTCUT_CLASS = "so.kernel.services.shortcut.D_Shortcut";
    private static Server server;
    private static String userName;
    private static Object userId;
    private static DesktopMain instance;
    private static final List<RuleInterface> notifyListeners = new CopyOnWriteArrayList<>();

    final JDesktopPane desktop = new JDesktopPane();
    private final JToolBar shortcuts = new JToolBar();
    private final Map<AbstractOperation, JMenuItem> menuItems = new LinkedHashMap<>();

    private DesktopMain() {
        super("Administration");
        add(desktop);
        add(shortcuts, BorderLayout.NORTH);
        showShortcuts();
        JMenuBar bar = new JMenuBar();
        for (Data folder : server.getFolders().getChildren()) {
            ClientFolder client = (ClientFolder) newInstance(((DataSet) folder).de("CLT").getString());
            bar.add(client.createMenu((DataSet) folder, menuItems));
        }
        setJMenuBar(bar);
        menuItems.forEach((op, item) -> item.setAccelerator(KeyStroke.getKeyStroke(shortcuts().get(key(op), ""))));
        setSize(1024, 768);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                saveDesktop();
            }
        });
    }

    public static void main(String[] args) {
        EventQueue.invokeLater(() -> {
            connect();
            sharedInstance().setVisible(true);
            sharedInstance().restoreDesktop();
        });
    }

    /** Makes the server that the settings name, and signs the user in. */
    static void connect() {
        try {
            server = (Server) Class.forName(System.getProperty("so.server")).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | NullPointerException e) {
            throw new IllegalStateException("Cannot make the server that the setting so.server names", e);
        }
        userName = System.getProperty("so.user", "admin");
        try {
            userId = server.getUserId(userName);
        } catch (NamingException e) {
            Logger.getLogger(DesktopMain.class.getName()).log(Level.WARNING, "Unknown user " + userName, e);
        }
        server.setNotifyListener(e -> EventQueue.invokeLater(() -> notify((NotifyEvent) e)));
    }

    /** The main window, the parent of every dialog. */
    public static synchronized DesktopMain sharedInstance() {
        if (instance == null) {
            instance = new DesktopMain();
        }
        return instance;
    }

    public static Server getServer() {
        return server;
    }

    public static Object getUserId() {
        return userId;
    }

    public static Object getUserName() {
        return userName;
    }

    public static void addNotifyListener(RuleInterface listener) {
        notifyListeners.add(listener);
    }

    private static void notify(NotifyEvent event) {
        notifyListeners.forEach(l -> l.execute(event));
        if (instance != null) {
            for (JInternalFrame frame : instance.desktop.getAllFrames()) {
                ((KVisualDocument) frame).notificationFromServer(event);
            }
        }
    }

    // --- the menu's keyboard shortcuts, kept for each user

    private static Preferences shortcuts() {
        return Preferences.userNodeForPackage(DesktopMain.class).node("shortcuts").node(userName);
    }

    private static String key(AbstractOperation op) {
        return op.getBinderId() + "." + op.getID();
    }

    /** The operations of the menu, and their items. */
    public Map<AbstractOperation, JMenuItem> getMenuItems() {
        return menuItems;
    }

    /** Keeps the user's key (null for none) for the menu's operation, and gives it to its item. */
    public void setShortcut(AbstractOperation op, KeyStroke key) {
        if (key == null) {
            shortcuts().remove(key(op));
        } else {
            shortcuts().put(key(op), key.toString());
        }
        menuItems.get(op).setAccelerator(key);
    }

    // --- operations

    /** Runs an operation chosen in the menu. */
    void start(AbstractOperation op) {
        start(op, null);
    }

    /** Runs an operation, its window of the given class when not null. */
    void start(AbstractOperation op, String windowClass) {
        String opening = op instanceof OperationClass ? ((OperationClass) op).getOpening() : "";
        String type = op.getDocumentClass();
        if (opening.equals("new") || opening.equals("own") || opening.equals("single")) {
            open((OperationClass) op, opening.equals("new") ? newDocument(type) : server.load(type,
                    opening.equals("own") ? userId : server.list(type, false).get(0).de("ID").getContent()),
                    windowClass, null);
            return;
        }
        Boolean deleted = op instanceof FinalAction ? (Boolean) "undelete".equals(((FinalAction) op).getAction()) : null;
        DataSet row = pick(op.getHumanName(), server.list(type, deleted));
        if (row == null) {
            return;
        }
        Document doc = server.load(type, row.de("ID").getContent());
        if (op instanceof OperationClass) {
            open((OperationClass) op, doc, windowClass, null);
        } else {
            doc.setStartedOperation(op);
            KVisualDocument.initDocumentRules(doc, null);
            perform(doc, (FinalAction) op, doc);
        }
    }

    private static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Document newDocument(String documentClass) {
        return (Document) newInstance(documentClass);
    }

    /** Opens a window on the document for the operation. */
    public KVisualDocument open(OperationClass op, Document doc) {
        return open(op, doc, null, null);
    }

    /**
     * Opens the window, of the given class or else of the document's VD_X, made anew or from
     * what the desktop kept. For Retrieve, the document's normal data is read-only. A class that
     * is no window is told, and null is given.
     */
    private KVisualDocument open(OperationClass op, Document doc, String windowClass, DesktopInputStream kept) {
        doc.setStartedOperation(op);
        if ("Retrieve".equals(op.getName())) {
            doc.getNormal().setReadOnly();
        }
        String type = op.getDocumentClass();
        int dot = type.lastIndexOf('.');
        String name = windowClass != null ? windowClass
                : type.substring(0, dot) + ".client.VD_" + type.substring(dot + 3);
        KVisualDocument window;
        try {
            window = (KVisualDocument) newInstance(name);
        } catch (IllegalStateException | ClassCastException e) {
            JOptionPane.showMessageDialog(this, "The window can't be opened with the class " + name + ".",
                    op.getHumanName(), JOptionPane.ERROR_MESSAGE);
            return null;
        }
        if (kept == null) {
            window.initialize(doc);
        } else {
            try {
                window.restore(doc, kept);
            } catch (ClassNotFoundException | IOException e) {
                throw new IllegalStateException(e);
            }
        }
        JToolBar actions = new JToolBar();
        actions.setFloatable(false);
        for (FinalAction action : op.getFinalActions()) {
            JButton button = new JButton(action.getHumanName());
            button.addActionListener(e -> perform(doc, action, null));
            actions.add(button);
        }
        window.add(actions, BorderLayout.NORTH);
        window.pack();
        desktop.add(window);
        window.setVisible(true);
        try {
            window.setSelected(true);
        } catch (PropertyVetoException e) {
            // it stays behind the selected one
        }
        window.justOpened();
        return window;
    }

    /**
     * Runs a final action: DOCUMENT_FINAL_VERIFICATION, which fields left in error stop; then
     * FINAL_ACTION_REQUESTED, which a rule may consume to cancel, or answer with the result to
     * send; then the server; then OPERATION_DONE.
     */
    public static boolean perform(Document doc, FinalAction action, DataSet finderRow) {
        doc.fire(new KernelEvent(doc, KernelEventConstants.DOCUMENT_FINAL_VERIFICATION));
        DataField error = doc.getAllFields().stream().filter(f -> f.getErrorStatus() == Data.ERROR).findFirst()
                .orElse(null);
        if (error != null) {
            JOptionPane.showMessageDialog(instance, error.getErrorMessage(), action.getHumanName(),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        PrepareDocumentToSendEvent prepare = new PrepareDocumentToSendEvent(doc, action, finderRow);
        doc.fire(prepare);
        if (prepare.isConsumed()) {
            return false;
        }
        TransactionEvent te = server.perform(action, prepare.getResult() == null ? doc : prepare.getResult());
        if (te.getException() != null) {
            te.markFieldError(doc);
            JOptionPane.showMessageDialog(instance, te.getException().getMessage(), action.getHumanName(),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        doc.fire(new OperationDoneEvent(doc, action));
        if (instance != null && action.getDocumentClass().equals(SHORTCUT_CLASS)) {
            instance.showShortcuts();
        }
        return true;
    }

    /**
     * Shows a button for each stored shortcut (its icon, description and translation): it offers
     * the operations that the shortcut keeps, and starts them through its skin class, if it has one.
     */
    void showShortcuts() {
        shortcuts.removeAll();
        for (DataSet shortcut : server.list(SHORTCUT_CLASS, false)) {
            String icon = shortcut.ds("VS").de("ICON").getString("");
            JButton button = new JButton(shortcut.ds("VS").de("DESC").getString(""),
                    icon.isEmpty() ? null : new ImageIcon(icon));
            button.setToolTipText(shortcut.de("TRAN").getString());
            JPopupMenu menu = new JPopupMenu();
            List<AbstractOperation> ops = (List<AbstractOperation>) shortcut.ds("SYS").de("OPS").getContent();
            for (AbstractOperation op : ops == null ? List.<AbstractOperation>of() : ops) {
                menu.add(op.getHumanName()).addActionListener(e -> start(op, shortcut.ds("VS").de("SKIN").getString()));
            }
            button.setComponentPopupMenu(menu);
            button.addActionListener(e -> menu.show(button, 0, button.getHeight()));
            shortcuts.add(button);
        }
        shortcuts.revalidate();
        shortcuts.repaint();
    }

    /** Lets the user pick a row: each shows the texts at any depth below its IDE set, or its normal data. */
    static DataSet pick(String title, List<DataSet> rows) {
        List<String> labels = new ArrayList<>();
        for (DataSet row : rows) {
            DataSet shown = row.ds("IDE") != null ? row.ds("IDE") : row.ds("normal");
            List<String> values = new ArrayList<>();
            for (DataField f : shown.getAllFields()) {
                if (f.getContent() instanceof String) {
                    values.add((String) f.getContent());
                }
            }
            labels.add(String.join("  ", values));
        }
        JList<String> list = new JList<>(labels.toArray(new String[0]));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        int answer = KOptionPane.showConfirmDialog(instance, new JScrollPane(list), title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
        return answer == JOptionPane.OK_OPTION && list.getSelectedIndex() >= 0 ? rows.get(list.getSelectedIndex())
                : null;
    }

    /** Opens the field's attached finder; the row picked fills the field. */
    public static void pick(DataField field) {
        AttachedFinderInfo info = field.getAttachedFinder();
        DataSet row = pick(field.getName(), info.visibleRows(server.list(info.getDocumentClass(), false)));
        if (row != null) {
            info.fill(field, row);
        }
    }

    /** A code typed into the field goes through its attached finder as a pick does. */
    public static void pick(DataField field, String code) {
        AttachedFinderInfo info = field.getAttachedFinder();
        info.fill(field, server.list(info.getDocumentClass(), false), code);
    }

    // --- the desktop file

    private static String desktopFile() {
        return System.getProperty("so.desktop", System.getProperty("user.home") + "/.so-desktop");
    }

    /** Keeps the open windows, but the NonPersistent ones, in the desktop file. */
    void saveDesktop() {
        List<KVisualDocument> windows = new ArrayList<>();
        for (JInternalFrame frame : desktop.getAllFrames()) {
            if (!(frame instanceof NonPersistent)) {
                windows.add(0, (KVisualDocument) frame);
            }
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(desktopFile()))) {
            out.writeInt(windows.size());
            for (KVisualDocument window : windows) {
                Document doc = window.getDocument();
                out.writeInt(doc.getStartedOperation().getBinderId());
                out.writeInt(doc.getStartedOperation().getID());
                out.writeObject(doc.getKeys().de("ID").getContent());
                window.saveDesktop(out);
            }
        } catch (IOException e) {
            Logger.getLogger(DesktopMain.class.getName()).log(Level.WARNING, "Cannot keep the desktop", e);
        }
    }

    /** Opens again the windows kept in the desktop file. */
    void restoreDesktop() {
        try (DesktopInputStream in = new DesktopInputStream(new FileInputStream(desktopFile()))) {
            for (int n = in.readInt(); n > 0; n--) {
                int binderId = in.readInt();
                int opId = in.readInt();
                Object id = in.readObject();
                OperationClass op = (OperationClass) server.getOperations(binderId).stream()
                        .filter(o -> o.getID() == opId).findFirst().orElseThrow();
                String type = op.getDocumentClass();
                open(op, id == null ? newDocument(type) : server.load(type, id), null, in);
            }
        } catch (IOException | ClassNotFoundException e) {
            Logger.getLogger(DesktopMain.class.getName()).log(Level.INFO, "No desktop kept", e);
        }
    }
}
