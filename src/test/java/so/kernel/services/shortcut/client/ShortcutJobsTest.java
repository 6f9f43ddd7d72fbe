/*
 * Creates shortcuts through operation 600 of binder 6. A binder is chosen and its operations load,
 * the description is translated, an icon and a skin class are picked in file choosers, and saving
 * adds a button to the desktop bar. The tests then click that button, pick an operation from its
 * popup menu and check either the window that opens or the dialog that refuses it. Operation 605
 * reopens a stored shortcut read-only.
 */
package so.kernel.services.shortcut.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

import so.kernel.client.DesktopMain;
import so.kernel.client.KVisualDocument;
import so.kernel.client.TestDesktop;
import so.kernel.core.Data;
import so.kernel.core.Document;
import so.provider.cac.client.VD_Cac;
import so.swing.KButton;
import so.swing.KComboBox;
import so.swing.KTextField;

class ShortcutJobsTest {

    /**
     * Polls for up to 5 s until the data has content; on timeout it returns and the next assertion
     * fails.
     */
    private static void await(Data data) throws InterruptedException {
        for (int i = 0; i < 250 && data.getContent() == null; i++) {
            Thread.sleep(20);
        }
    }

    /** A new shortcut's window, with the binder and description chosen and translated. */
    private static KVisualDocument create(String binder, String text) throws Exception {
        TestDesktop.connect();
        TestDesktop.start(6, 600);
        KVisualDocument w = TestDesktop.window();
        // Choosing a binder loads its operations into SYS/OPS, which arrive later and are awaited.
        TestDesktop.edt(() -> TestDesktop.find(w, KComboBox.class, null).setSelectedItem(binder));
        await(w.getDocument().ds("SYS").de("OPS"));
        KTextField description = TestDesktop.findAll(w, KTextField.class, new ArrayList<>()).get(0);
        TestDesktop.edt(() -> {
            description.setText(text);
            description.postActionEvent();
        });
        // The translation arrives in TRAN after the description is committed.
        await(w.getDocument().de("TRAN"));
        return w;
    }

    /** Chooses the file with the window's button, then saves the shortcut: gives its bar button. */
    private static JButton save(KVisualDocument w, int button, String file) throws Exception {
        TestDesktop.answer("Open=" + file);
        TestDesktop.edt(TestDesktop.findAll(w, KButton.class, new ArrayList<>()).get(button)::doClick);
        TestDesktop.act(w, "Shortcut creation");
        // The bar button is found by its text, which equals the saved description.
        return TestDesktop.find(DesktopMain.sharedInstance(), JButton.class, w.getDocument().ds("VS").de("DESC").getString());
    }

    @Test
    void aShortcutKeepsItsBindersOperationsAndOpensThemThroughItsSkin() throws Exception {
        KVisualDocument w = create("Customer accounts", "Accounts");
        Document doc = w.getDocument();
        // "Customer accounts" offers 5 operations, and the description is translated to "Comptes".
        assertEquals(5, ((List<?>) doc.ds("SYS").de("OPS").getContent()).size());
        assertEquals("Shortcut: Accounts", w.getTitle());
        assertEquals("Comptes", doc.de("TRAN").getContent());
        // An absolute path, so the chooser takes it as it is, not relative to its folder.
        String icon = new File("target/classes/img/empty_finger.png").getAbsolutePath();
        TestDesktop.answer("Open=" + icon);
        TestDesktop.edt(TestDesktop.findAll(w, KButton.class, new ArrayList<>()).get(0)::doClick);
        assertEquals(icon, doc.ds("VS").de("ICON").getContent());
        // Button 1 picks the skin class, whose file path becomes a class name in SKIN.
        JButton shortcut = save(w, 1, "so/provider/cac/client/VD_Cac.class");
        assertEquals("so.provider.cac.client.VD_Cac", doc.ds("VS").de("SKIN").getContent());

        // The tooltip shows the translation.
        assertEquals("Comptes", shortcut.getToolTipText());
        TestDesktop.edt(shortcut::doClick);
        // The popup menu holds the binder's operations, and this one opens in the VD_Cac skin.
        JMenuItem create = TestDesktop.find(shortcut.getComponentPopupMenu(), JMenuItem.class, "Create an account");
        TestDesktop.edt(create::doClick);
        assertTrue(TestDesktop.window() instanceof VD_Cac);

        // Operation 605 first asks for a finder row, answered with the first one; that row's text
        // joins binder, description, icon path and skin, separated by two spaces.
        Future<List<String>> rows = TestDesktop.answer("OK");
        TestDesktop.start(6, 605);
        assertEquals(List.of("Customer accounts  Accounts  " + icon + "  so.provider.cac.client.VD_Cac"), rows.get());
        KVisualDocument view = TestDesktop.window();
        // In the view the binder can't be changed, while button 1 stays enabled.
        assertFalse(TestDesktop.find(view, KComboBox.class, null).isEnabled());
        assertTrue(TestDesktop.findAll(view, KButton.class, new ArrayList<>()).get(1).isEnabled());
    }

    @Test
    void aShortcutWithoutIconShowsItsWholeTextAndTellsThatItsSkinIsNoWindow() throws Exception {
        // No icon is picked, and the skin class is not a window.
        JButton shortcut = save(create("Users", "Users"), 1, "so/kernel/services/shortcut/client/FrameHeaderRule.class");
        assertNull(shortcut.getIcon());
        TestDesktop.edt(shortcut::doClick);
        // The answer is set up before the click because the refusal dialog comes from it.
        Future<List<String>> told = TestDesktop.answer("OK");
        TestDesktop.edt(TestDesktop.find(shortcut.getComponentPopupMenu(), JMenuItem.class, "Create a user")::doClick);
        assertEquals(List.of("The window can't be opened with the class so.kernel.services.shortcut.client.FrameHeaderRule."),
                told.get());
    }
}
