package so.kernel.services.shortcut.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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

    private static void await(Data data) throws InterruptedException {
        for (int i = 0; i < 250 && data.getContent() == null; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    void aShortcutKeepsItsBindersOperationsAndOpensThemThroughItsSkin() throws Exception {
        TestDesktop.connect();
        TestDesktop.start(6, 600);
        KVisualDocument w = TestDesktop.window();
        Document doc = w.getDocument();
        TestDesktop.edt(() -> TestDesktop.find(w, KComboBox.class, null).setSelectedItem("Customer accounts"));
        await(doc.ds("SYS").de("OPS"));
        assertEquals(5, ((List<?>) doc.ds("SYS").de("OPS").getContent()).size());
        KTextField description = TestDesktop.findAll(w, KTextField.class, new ArrayList<>()).get(0);
        TestDesktop.edt(() -> {
            description.setText("Accounts");
            description.postActionEvent();
        });
        assertEquals("Shortcut: Accounts", w.getTitle());
        await(doc.de("TRAN"));
        assertEquals("Comptes", doc.de("TRAN").getContent());
        List<KButton> buttons = TestDesktop.findAll(w, KButton.class, new ArrayList<>());
        String icon = new File("target/classes/img/empty_finger.png").getAbsolutePath();
        TestDesktop.answer("Open=" + icon);
        TestDesktop.edt(buttons.get(0)::doClick);
        TestDesktop.answer("Open=so/provider/cac/client/VD_Cac.class");
        TestDesktop.edt(buttons.get(1)::doClick);
        assertEquals(icon, doc.ds("VS").de("ICON").getContent());
        assertEquals("so.provider.cac.client.VD_Cac", doc.ds("VS").de("SKIN").getContent());
        TestDesktop.act(w, "Shortcut creation");

        JButton shortcut = TestDesktop.find(DesktopMain.sharedInstance(), JButton.class, "Accounts");
        TestDesktop.edt(shortcut::doClick);
        JMenuItem create = TestDesktop.find(shortcut.getComponentPopupMenu(), JMenuItem.class, "Create an account");
        TestDesktop.edt(create::doClick);
        assertTrue(TestDesktop.window() instanceof VD_Cac);

        TestDesktop.open(6, 605);
        KVisualDocument view = TestDesktop.window();
        assertFalse(TestDesktop.find(view, KComboBox.class, null).isEnabled());
        assertTrue(TestDesktop.findAll(view, KButton.class, new ArrayList<>()).get(1).isEnabled());
    }
}
