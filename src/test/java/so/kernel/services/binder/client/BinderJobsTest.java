/*
 * Drives the binder editor on the running desktop through TestDesktop. Operation 700 of binder 7
 * opens an empty binder, and 702 opens a stored one from its finder. Classes picked in file
 * choosers fill the identity fields and their rules check them, names typed into the fields are
 * checked against stored binders, and the creation and deletion dialogs are answered. The
 * assertions depend on the server's stored binders, among them one named "Customer accounts".
 */
package so.kernel.services.binder.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;

import org.junit.jupiter.api.Test;

import so.kernel.client.DesktopMain;
import so.kernel.client.KVisualDocument;
import so.kernel.client.TestDesktop;
import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.swing.KButton;
import so.swing.KTextField;

class BinderJobsTest {

    private static final String BINDER = "so.kernel.services.binder.D_Binder";

    /**
     * The file is relative to the chooser's folder. The future from answer is not kept, so the
     * test only checks the fields that the choice fills.
     */
    private static void choose(KButton button, String file) throws Exception {
        TestDesktop.answer("Open=" + file);
        TestDesktop.edt(button::doClick);
    }

    /**
     * postActionEvent hands the text to the field's action listeners, as pressing Enter would.
     */
    private static void type(KTextField field, String text) throws Exception {
        TestDesktop.edt(() -> {
            field.setText(text);
            field.postActionEvent();
        });
    }

    /**
     * Polls for up to 5 s; on timeout it returns quietly and the assertion that follows fails.
     */
    private static void awaitError(Data data) throws InterruptedException {
        for (int i = 0; i < 250 && data.getErrorStatus() != Data.ERROR; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    void aBinderIsBuiltFromTheLibrarysClassesAndItsRulesRefuseWhatDoesNotFit() throws Exception {
        TestDesktop.connect();
        TestDesktop.start(7, 700);
        KVisualDocument w = TestDesktop.window();
        DataSet ide = w.getDocument().ds("IDE");
        // Buttons and fields are taken by their index in component order: button 1 picks the
        // server class, 0 the domain and 2 the client class.
        List<KButton> choosers = TestDesktop.findAll(w, KButton.class, new ArrayList<>());
        List<KTextField> fields = TestDesktop.findAll(w, KTextField.class, new ArrayList<>());
        // Choosing the server class also fills NAM with "ADM " followed by the class's simple
        // name.
        choose(choosers.get(1), "so/stub/MiddleTier.class");
        assertEquals("so.stub.MiddleTier", ide.de("SRV").getContent());
        assertEquals("ADM MiddleTier", ide.de("NAM").getContent());
        choose(choosers.get(0), "so/provider/cac/D_Cac.class");
        assertEquals("so.provider.cac.D_Cac", ide.de("DOM").getContent());
        assertEquals(Data.VALID, ide.de("DOM").getErrorStatus());
        // VD_Cac is refused because it does not descend from ClientDocument, and DC_Cac then
        // clears the message.
        choose(choosers.get(2), "so/provider/cac/client/VD_Cac.class");
        assertEquals("This class must be a descendant of so.kernel.client.ClientDocument", ide.de("CLT").getErrorMessage());
        choose(choosers.get(2), "so/provider/cac/client/DC_Cac.class");
        assertNull(ide.de("CLT").getErrorMessage());

        type(fields.get(3), "no.such.S_Class");
        // The server-class check completes off the Swing thread, so its error is awaited.
        awaitError(ide.de("SRV"));
        assertEquals("The server class does not load.", ide.de("SRV").getErrorMessage());
        type(fields.get(3), "so.server.S_Cac");
        // Waits until the parent's OPS is filled, then pauses and flushes so the list shows the
        // server's 9 operations.
        for (int i = 0; i < 250 && ide.getParent().de("OPS").getContent() == null; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        TestDesktop.flush();
        assertEquals(9, TestDesktop.find(w, JList.class, null).getModel().getSize());

        type(fields.get(0), "Customer accounts");
        awaitError(ide.de("NAM"));
        assertEquals("Another binder has this name.", ide.de("NAM").getErrorMessage());
        type(fields.get(0), "Orders");
        // A name without the "ADM " prefix is refused with a dialog when the binder is created.
        assertEquals(List.of("The identificator must start with ADM, followed by space."),
                TestDesktop.act(w, "Binder creation", "OK"));
        type(fields.get(0), "ADM Orders");
        // The first creation of "ADM Orders" shows no dialog, and the second is refused because
        // the name is now taken.
        TestDesktop.act(w, "Binder creation");
        assertEquals(List.of("Another binder has this name."), TestDesktop.act(w, "Binder creation", "OK"));
        assertEquals(8, DesktopMain.getServer().list(BINDER, false).size());

        KVisualDocument first = TestDesktop.open(7, 702);
        assertEquals(List.of("Do you want to delete binder: Customer accounts?"),
                TestDesktop.act(first, "Binder deletion", "Cancel"));
        // The cancelled deletion leaves no deleted binders.
        assertTrue(DesktopMain.getServer().list(BINDER, true).isEmpty());
        Data name = first.getDocument().ds("IDE").de("NAM");
        type(TestDesktop.findAll(first, KTextField.class, new ArrayList<>()).get(0), "");
        awaitError(name);
        assertEquals("The binder needs a name.", name.getErrorMessage());

        // so.library points the class chooser at the test classes, so D_Note can be picked; the
        // property is cleared again at once.
        System.setProperty("so.library", "target/test-classes");
        TestDesktop.start(7, 700);
        KVisualDocument bare = TestDesktop.window();
        choose(TestDesktop.findAll(bare, KButton.class, new ArrayList<>()).get(1), "so/test/D_Note.class");
        System.clearProperty("so.library");
        assertEquals("D_Note", bare.getDocument().ds("IDE").de("NAM").getContent());
    }
}
