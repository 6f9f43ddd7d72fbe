/*
 * An ordered scenario over account documents (D_Cac) under binder 1. Operation 2030 creates an
 * account, 2032 modifies one, 2034 shows one and 1261 undeletes from a finder. All the tests share
 * one desktop, connected once, and the server's stored accounts, so each test relies on what the
 * earlier ones stored; @Order fixes their sequence. Stored accounts 1 to 3 exist beforehand, and
 * the one created first becomes 4.
 */
package so.provider.cac.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import so.kernel.client.DesktopMain;
import so.kernel.client.KListSelector;
import so.kernel.client.KVisualDocument;
import so.kernel.client.TestDesktop;
import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.swing.KTextField;
import so.swing.model.ListSelectorModel;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CacJobsTest {

    private static final String CAC = "so.provider.cac.D_Cac";

    @BeforeAll
    static void start() throws Exception {
        TestDesktop.connect();
    }

    private static KVisualDocument open(int opId) throws Exception {
        return TestDesktop.open(1, opId);
    }

    private static List<KListSelector> selectors(KVisualDocument w) {
        // The selectors on the first page of the fourth form: index 0 fills AUTH/USR and index 1
        // fills AUTH/PUSR, as the stored IDs below show.
        return TestDesktop.findAll(w.getVisualFormAt(3).getVisualPageAt(0), KListSelector.class, new ArrayList<>());
    }

    private static void move(KListSelector selector, String value, boolean in) {
        TestDesktop.move(selector, value, in);
    }

    private static List<String> act(KVisualDocument w, String action, String... answers) throws Exception {
        return TestDesktop.act(w, action, answers);
    }

    private static Document stored(int id) {
        // Loads a fresh copy from the server, not the document a window holds.
        return DesktopMain.getServer().load(CAC, id);
    }

    /**
     * Collects the ID of each row in the given side set under AUTH, in order.
     */
    private static List<Object> ids(Document cac, String side) {
        List<Object> ids = new ArrayList<>();
        for (Data row : cac.ds("AUTH").ds(side).getChildren()) {
            ids.add(((DataSet) row).de("ID").getContent());
        }
        return ids;
    }

    @Test
    @Order(1)
    void anAccountIsCreatedUnderAParentWithUnitsThatOneSideTakesFromTheOther() throws Exception {
        TestDesktop.start(1, 2030);
        KVisualDocument w = TestDesktop.window();
        DataSet ide = w.getDocument().ds("IDE");
        TestDesktop.edt(() -> {
            ide.de("COD").setString("EAST");
            ide.de("NAM").setString("East branch");
            // The parent is set by its account ID, 1, and it decides which units can be moved.
            ide.de("PAR").tryToSetContent(1);
        });
        List<KListSelector> sides = selectors(w);
        TestDesktop.edt(() -> {
            move(sides.get(0), "Sales", true);
            move(sides.get(0), "Accounting", true);
            move(sides.get(1), "Logistics", true);
        });
        // After the moves one row is left in the first selector's source, and that row is
        // disabled.
        ListSelectorModel users = sides.get(0).getModel();
        assertEquals(1, users.getSourceListModel().getSize());
        assertFalse(users.isEnabled(users.getSourceListModel(), 0));

        // Creation closes the window and stores the account as ID 4, with units 1 and 2 on one
        // side and 3 on the other.
        assertEquals(List.of("Account creation is done."), act(w, "Account creation", "OK"));
        assertTrue(w.isClosed());
        Document east = stored(4);
        assertEquals("EAST", east.ds("IDE").de("COD").getContent());
        assertEquals(List.of(1, 2), ids(east, "USR"));
        assertEquals(List.of(3), ids(east, "PUSR"));
    }

    @Test
    @Order(2)
    void aCodeThatAnotherAccountHasIsRefusedAndAnEmptyOneIsNotChecked() throws Exception {
        TestDesktop.start(1, 2030);
        KVisualDocument w = TestDesktop.window();
        KTextField code = TestDesktop.find(w, KTextField.class, null);
        Data cod = w.getDocument().ds("IDE").de("COD");
        TestDesktop.edt(() -> {
            code.setText("NORTH");
            code.postActionEvent();
        });
        // NORTH belongs to another account; the uniqueness check completes off the Swing thread,
        // so the error is polled for up to 5 s.
        for (int i = 0; i < 250 && cod.getErrorStatus() != Data.ERROR; i++) {
            Thread.sleep(20);
        }
        assertEquals("An account holder with this code is already registered", cod.getErrorMessage());
        TestDesktop.edt(() -> {
            code.setText("");
            code.postActionEvent();
        });
        // An empty code raises no error to poll for, so a fixed wait gives any check time to run.
        Thread.sleep(200);
        assertEquals(Data.VALID, cod.getErrorStatus());
    }

    @Test
    @Order(3)
    void retrieveShowsAnAccountReadOnlyAndModifyChangesItsBusinessStructure() throws Exception {
        KVisualDocument view = open(2034);
        // Operation 2034 shows the account read-only, so the field on its third form is disabled.
        assertFalse(TestDesktop.find(view.getVisualFormAt(2), KTextField.class, null).isEnabled());

        KVisualDocument w = open(2032);
        KTextField ref = TestDesktop.find(w.getVisualFormAt(2), KTextField.class, null);
        TestDesktop.edt(() -> {
            // The lowercase "hq1" is stored as "HQ1".
            ref.setText("hq1");
            ref.postActionEvent();
        });
        assertEquals(List.of("Account modification is done."), act(w, "Account modification", "OK"));
        assertEquals("HQ1", stored(1).ds("BUS").de("COD").getContent());
    }

    @Test
    @Order(4)
    void deleteAndUndeleteAskFirstFromTheWindowAndFromAFinderRow() throws Exception {
        // Opens account 3 straight in the modify operation, without a finder; op is cast to
        // OperationClass for open.
        TestDesktop.edt(() -> DesktopMain.sharedInstance().open(
                (so.kernel.core.OperationClass) TestDesktop.op(1, 2032), stored(3)));
        KVisualDocument w = TestDesktop.window();
        // Undeleting an account that is not deleted asks first, then says it is not deleted.
        assertEquals(List.of("Do you want to undelete the account: West branch?", "This document is not deleted."),
                act(w, "Account undeletion", "OK", "OK"));
        assertEquals(List.of("Do you want to delete the account: West branch?"), act(w, "Account deletion", "Cancel"));
        assertTrue(DesktopMain.getServer().list(CAC, true).isEmpty());
        // Deleting asks, then confirms; the server lists one deleted account and the window
        // closes.
        act(w, "Account deletion", "OK", "OK");
        assertEquals(1, DesktopMain.getServer().list(CAC, true).size());
        assertTrue(w.isClosed());

        // Three dialogs follow: the finder row, the question and the confirmation. The first
        // message is the row, so it is skipped.
        Future<List<String>> dialogs = TestDesktop.answer("OK", "OK", "OK");
        TestDesktop.start(1, 1261);
        assertEquals(List.of("Do you want to undelete the account: West branch?", "Undelete an account is done."),
                dialogs.get().subList(1, 3));
        assertTrue(DesktopMain.getServer().list(CAC, true).isEmpty());
    }

    @Test
    @Order(5)
    void aUnitThatTheParentNoLongerAllowsIsKeptWhenTheAccountIsSaved() throws Exception {
        KVisualDocument root = open(2032);
        // Removing Sales from account 1 leaves only unit 2 among its users.
        TestDesktop.edt(() -> move(selectors(root).get(0), "Sales", false));
        act(root, "Account modification", "OK");
        assertEquals(List.of(2), ids(stored(1), "USR"));

        TestDesktop.edt(() -> DesktopMain.sharedInstance().open(
                (so.kernel.core.OperationClass) TestDesktop.op(1, 2032), stored(2)));
        KVisualDocument north = TestDesktop.window();
        // Saving account 2 again keeps unit 1, although it was just removed from account 1.
        act(north, "Account modification", "OK");
        assertEquals(List.of(1), ids(stored(2), "USR"));
    }
}
