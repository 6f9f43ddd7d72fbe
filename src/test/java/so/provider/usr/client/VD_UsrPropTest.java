/*
 * Tests the signed-in user's own profile, operation 300 of binder 3. It covers read-only decorator
 * data, saving an e-mail change, a password change that asks for the old password, editing
 * keyboard shortcuts and bringing back a profile left open across a restart. The tests run in
 * order because each one builds on the stored user 1 and the saved shortcuts.
 */
package so.provider.usr.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.prefs.Preferences;

import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import so.kernel.client.DesktopMain;
import so.kernel.client.KVisualDocument;
import so.kernel.client.TestDesktop;
import so.swing.KPasswordField;
import so.swing.KTextField;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VD_UsrPropTest {

    @BeforeAll
    static void start() throws Exception {
        // Removes the admin's saved shortcuts and points so.desktop at a new temporary file, so
        // that state from earlier runs cannot change the shortcut and restart checks.
        Preferences.userNodeForPackage(DesktopMain.class).node("shortcuts").node("admin").removeNode();
        System.setProperty("so.desktop", File.createTempFile("desktop", "").getPath());
        TestDesktop.connect();
    }

    private static KVisualDocument profile() throws Exception {
        TestDesktop.start(3, 300);
        return TestDesktop.window();
    }

    /**
     * Unlike the typing helpers in the other tests, this sets the whole text at once and then
     * commits it with postActionEvent.
     */
    private static void type(javax.swing.JTextField field, String text) throws Exception {
        TestDesktop.edt(() -> {
            field.setText(text);
            field.postActionEvent();
        });
    }

    @Test
    @Order(1)
    void theProfileShowsTheUsersOwnDataWithReadOnlyPluginDataAndSavesAChange() throws Exception {
        KVisualDocument w = profile();
        List<KTextField> fields = TestDesktop.findAll(w.getVisualFormAt(0), KTextField.class, new ArrayList<>());
        assertEquals("admin", fields.get(0).getText());
        VP_Usr page = (VP_Usr) w.getVisualFormAt(0).getVisualPageAt(0);
        // The data set that the decorator contributes to the page is read-only in the profile.
        assertTrue(page.getDecoratorBaseDataSet(new TestDecorator()).isReadOnly());
        // The last text field is the e-mail, saved to DAT.EML of user 1.
        type(fields.get(fields.size() - 1), "ann@example.com");
        assertEquals(List.of("Profile saving is done."), TestDesktop.act(w, "Profile saving", "OK"));
        assertEquals("ann@example.com", DesktopMain.getServer().load("so.provider.usr.D_Usr", 1).ds("DAT").de("EML").getContent());
    }

    @Test
    @Order(2)
    void aNewPasswordIsSentWithTheOldOneThatIsAskedFor() throws Exception {
        KVisualDocument w = profile();
        // A new password makes saving ask for the old one. Cancel stops the save, a wrong old
        // password is reported, and the right one lets the save finish with its message second.
        type(TestDesktop.find(w.getVisualFormAt(1), KPasswordField.class, null), "N3wPassw0rd");
        assertEquals(List.of("Please, enter your old password!"), TestDesktop.act(w, "Profile saving", "Cancel"));
        assertEquals(List.of("Please, enter your old password!", "The old password is wrong."),
                TestDesktop.act(w, "Profile saving", "OK=wrong", "OK"));
        assertEquals("Profile saving is done.", TestDesktop.act(w, "Profile saving", "OK=Adm1nPass", "OK").get(1));
    }

    @Test
    @Order(3)
    void aChangedShortcutIsAskedForOnAnotherPageAndStoredWithoutAskingAtSave() throws Exception {
        KVisualDocument w = profile();
        // The shortcut page is page 4 of form 3; its fields are taken by position.
        VP_Key keys = (VP_Key) w.getVisualFormAt(3).getVisualPageAt(4);
        List<KTextField> fields = TestDesktop.findAll(keys, KTextField.class, new ArrayList<>());
        JTabbedPane tabs = TestDesktop.find(w, JTabbedPane.class, null);
        TestDesktop.edt(() -> press(fields.get(0), KeyEvent.VK_K));
        Future<List<String>> asked = TestDesktop.answer("OK");
        // Leaving the page with a changed shortcut asks whether to save it, and answering OK
        // applies ctrl K to the first menu item at once.
        TestDesktop.edt(() -> tabs.setSelectedIndex(1));
        assertEquals(List.of("Do you want to save the changed keyboard shortcuts?"), asked.get());
        List<JMenuItem> items = new ArrayList<>(DesktopMain.sharedInstance().getMenuItems().values());
        assertEquals(KeyStroke.getKeyStroke("ctrl pressed K"), items.get(0).getAccelerator());

        TestDesktop.edt(() -> press(fields.get(1), KeyEvent.VK_J));
        // A change made and left on the page is saved with the profile without any question, so
        // the only message is the one from saving.
        assertEquals(List.of("Profile saving is done."), TestDesktop.act(w, "Profile saving", "OK"));
        assertEquals(KeyStroke.getKeyStroke("ctrl pressed J"), items.get(1).getAccelerator());
    }

    /**
     * Builds a Ctrl key-pressed event and hands it straight to each key listener of the field, so
     * no focus or event queue is needed.
     */
    private static void press(KTextField field, int key) {
        KeyEvent e = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : field.getKeyListeners()) {
            l.keyPressed(e);
        }
    }

    @Test
    @Order(4)
    void aProfileLeftOpenComesBackWithAFreshShortcutPageOnTheFirstPageFocus() throws Exception {
        profile();
        // The profile is left open before the restart, and the restart brings it back as a
        // VD_UsrProp window.
        KVisualDocument back = TestDesktop.restart();
        assertTrue(back instanceof VD_UsrProp);
        // Until tab 3 is selected the form has 4 pages; selecting it adds the shortcut page back
        // at index 4.
        assertEquals(4, back.getVisualFormAt(3).getVisualPageCount());
        TestDesktop.edt(() -> TestDesktop.find(back, JTabbedPane.class, null).setSelectedIndex(3));
        assertTrue(back.getVisualFormAt(3).getVisualPageAt(4) instanceof VP_Key);
    }
}
