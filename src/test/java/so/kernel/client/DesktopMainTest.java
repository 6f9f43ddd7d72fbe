/*
 * Runs the desktop against stub data, a temporary desktop file and user ann, all set as system
 * properties before connecting on the Swing thread. Tests open note documents through operations
 * found by id and drive them with DesktopMain.perform. They read the outcome from the server's
 * note list, from the DC_Note.CALLS log, from the window state and from a naming lookup.
 */
package so.kernel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.naming.InitialContext;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import so.kernel.core.AbstractOperation;
import so.kernel.core.AttachedFinderInfo;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.FinalAction;
import so.kernel.core.KernelEvent;
import so.kernel.core.OperationClass;
import so.kernel.core.RuleInterface;
import so.kernel.core.events.FinderEvent;
import so.test.client.DC_Note;
import so.test.client.VD_Note;

class DesktopMainTest {

    @BeforeAll
    static void connect() throws Exception {
        System.setProperty("so.stub.data", "so/test/data.txt");
        System.setProperty("so.desktop", File.createTempFile("desktop", "").getPath());
        System.setProperty("so.user", "ann");
        // invokeAndWait blocks until connect has run on the Swing thread, so the tests start
        // connected.
        SwingUtilities.invokeAndWait(DesktopMain::connect);
    }

    private static AbstractOperation op(int id) {
        // Searches getOperations(1) by id; an unknown id makes get() throw NoSuchElementException
        // and fails the test.
        return DesktopMain.getServer().getOperations(1).stream().filter(o -> o.getID() == id).findFirst().get();
    }

    private static KVisualDocument open(int opId, Document doc) throws Exception {
        // invokeAndWait takes a Runnable, so the opened window is passed out through the
        // reference.
        AtomicReference<KVisualDocument> window = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> window.set(DesktopMain.sharedInstance().open((OperationClass) op(opId), doc)));
        return window.get();
    }

    @Test
    void aNewDocumentRunsTheLifeCycleAndIsSentOnlyWhenNotConsumed() throws Exception {
        DC_Note.CALLS.clear();
        int stored = DesktopMain.getServer().list("so.test.D_Note", false).size();
        Document doc = DesktopMain.newDocument("so.test.D_Note");
        KVisualDocument window = open(11, doc);
        // Opening a new document logs these four entries in exactly this order.
        assertEquals(List.of("dc", "dc+vd", "vd", "opened"), DC_Note.CALLS);

        doc.ds("IDE").de("TXT").setString("third");
        FinalAction save = (FinalAction) op(10);
        RuleInterface cancel = KernelEvent::consume;
        doc.addRule(cancel, 53, 200);
        // With a rule that consumes its event, the save reports false, stores nothing and leaves
        // the window open.
        assertFalse(DesktopMain.perform(doc, save, null));
        assertEquals(stored, DesktopMain.getServer().list("so.test.D_Note", false).size());
        assertFalse(window.isClosed());

        doc.removeRule(cancel);
        DC_Note.CALLS.clear();
        assertTrue(DesktopMain.perform(doc, save, null));
        // Without the rule the save succeeds and logs 53 then 82; the stored row at index stored
        // has the text third, and the window is closed.
        assertEquals(List.of("53", "82"), DC_Note.CALLS);
        List<DataSet> rows = DesktopMain.getServer().list("so.test.D_Note", false);
        assertEquals("third", rows.get(stored).de("TXT").getContent());
        assertTrue(window.isClosed());
    }

    @Test
    void aFinderOperationRunsOnTheSelectedRow() throws Exception {
        Document doc = DesktopMain.getServer().load("so.test.D_Note", 2);
        DC_Note.CALLS.clear();
        // The document's rules are set up directly, without opening a window, before the operation
        // runs with the document as its row.
        KVisualDocument.initDocumentRules(doc, null);
        assertTrue(DesktopMain.perform(doc, (FinalAction) op(12), doc));
        assertEquals(List.of("dc", "vd", "53", "82"), DC_Note.CALLS);
        assertEquals(1, DesktopMain.getServer().list("so.test.D_Note", true).size());
    }

    @Test
    void anAttachedFinderShowsTheRowsThatNoRuleHides() {
        AttachedFinderInfo info = new AttachedFinderInfo("so.test.D_Note");
        // The outer rule, when run, adds an inner rule that hides each row whose TXT is first, so
        // one row fewer is shown.
        info.addRule(e -> info.addRule(row -> {
            if ("first".equals(((FinderEvent) row).getDocument().de("TXT").getContent())) {
                ((FinderEvent) row).show(false);
            }
        }), 99);
        List<DataSet> rows = DesktopMain.getServer().list("so.test.D_Note", false);
        List<DataSet> shown = info.visibleRows(rows);
        assertEquals(rows.size() - 1, shown.size());
        // A second call returns the same rows.
        assertEquals(shown, info.visibleRows(rows));

        Document doc = DesktopMain.newDocument("so.test.D_Note");
        // fill copies the row's TXT into the new document's element.
        info.fill(doc.de("TXT"), shown.get(0));
        assertEquals(shown.get(0).de("TXT").getContent(), doc.de("TXT").getContent());
    }

    @Test
    void aKeptWindowComesBackFromTheDesktopFileAndTheUserIsNamed() throws Exception {
        KVisualDocument window = open(13, DesktopMain.getServer().load("so.test.D_Note", 1));
        DesktopMain desktop = DesktopMain.sharedInstance();
        SwingUtilities.invokeAndWait(() -> {
            // Saving, disposing of every frame and restoring all run in one block on the Swing
            // thread.
            desktop.saveDesktop();
            for (JInternalFrame frame : desktop.desktop.getAllFrames()) {
                frame.dispose();
            }
            desktop.restoreDesktop();
        });
        assertTrue(window.isClosed());
        // The first frame after restoring is a new window for document 1 with its VP_Note page,
        // while the original stays closed.
        KVisualDocument back = (KVisualDocument) desktop.desktop.getAllFrames()[0];
        assertEquals(1, back.getDocument().getKeys().de("ID").getContent());
        assertTrue(back.getVisualFormAt(0).getVisualPageAt(0) instanceof VD_Note.VP_Note);
        // The naming lookup answers with the so.user value set before connecting.
        assertEquals("ann", new InitialContext().lookup("user:/userName"));
    }
}
