/*
 * Works through the user documents (D_Usr) of binder 2: creation with field filtering, account
 * finders limited by operation, the account's password policy, fingerprint scan and reset, delete
 * and undelete, and account change notifications. The tests run in a fixed order because they
 * share server state. Test 1 creates user 3, test 6 deletes and undeletes user 1, and test 7 saves
 * user 2. create starts an operation, and openUser loads a stored user into an operation, 252
 * unless another is given. pickAccount opens the account finder and confirms its dialog.
 */
package so.provider.usr.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JTabbedPane;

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
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.OperationClass;
import so.swing.KButton;
import so.swing.KComboBox;
import so.swing.KLabel;
import so.swing.KPasswordField;
import so.swing.KTextField;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UsrJobsTest {

    /**
     * The document class name passed to the server's load and list calls.
     */
    private static final String USR = "so.provider.usr.D_Usr";

    @BeforeAll
    static void start() throws Exception {
        TestDesktop.connect();
    }

    private static KVisualDocument create(int opId) throws Exception {
        TestDesktop.start(2, opId);
        return TestDesktop.window();
    }

    /**
     * Goes through replaceSelection so that input filtering applies, then commits with
     * postActionEvent as Enter would.
     */
    private static void type(javax.swing.JTextField field, String text) throws Exception {
        TestDesktop.edt(() -> {
            field.setText("");
            field.replaceSelection(text);
            field.postActionEvent();
        });
    }

    private static void pickAccount(KVisualDocument w) throws Exception {
        // The answer is registered before pick opens its dialog; pick.get() waits until that
        // dialog has been answered.
        Future<List<String>> pick = TestDesktop.answer("OK");
        TestDesktop.edt(() -> DesktopMain.pick(w.getDocument().ds("IDE").ds("CAC").de("COD")));
        pick.get();
    }

    private static KVisualDocument openUser(int id) throws Exception {
        return openUser(id, 252);
    }

    private static KVisualDocument openUser(int id, int opId) throws Exception {
        // Opening happens on the event thread, with the document fetched from the server by id.
        TestDesktop.edt(() -> DesktopMain.sharedInstance().open((OperationClass) TestDesktop.op(2, opId),
                DesktopMain.getServer().load(USR, id)));
        return TestDesktop.window();
    }

    @Test
    @Order(1)
    void aUserIsCreatedForAnAccountWithTheFieldsLimits() throws Exception {
        KVisualDocument w = create(250);
        List<KTextField> fields = TestDesktop.findAll(w.getVisualFormAt(0), KTextField.class, new ArrayList<>());
        // "Jo Hn!" is stored as "JoHn": the space and the "!" are dropped.
        type(fields.get(0), "Jo Hn!");
        pickAccount(w);
        // "75001-ABCDEFG" is stored as "75001ABCDE": the hyphen is dropped and the text is cut at
        // ten characters.
        type(fields.get(4), "75001-ABCDEFG");
        TestDesktop.edt(() -> TestDesktop.find(w.getVisualFormAt(0), KComboBox.class, null).setSelectedIndex(1));
        KListSelector units = TestDesktop.find(w.getVisualFormAt(2), KListSelector.class, null);
        assertEquals(3, units.getModel().getSourceListModel().getSize());
        TestDesktop.edt(() -> TestDesktop.move(units, "Sales", true));

        DataSet normal = w.getDocument().getNormal();
        assertEquals("JoHn", normal.ds("IDE").de("NAM").getContent());
        // Picking the account fills field 2 with the account's name and leaves that field
        // disabled.
        assertEquals("Head office", fields.get(2).getText());
        assertFalse(fields.get(2).isEnabled());
        assertEquals("75001ABCDE", normal.ds("DAT").de("ZIP").getContent());
        assertEquals("Germany", normal.ds("DAT").ds("CTY").de("NAM").getContent());
        assertEquals(List.of("User creation is done."), TestDesktop.act(w, "User creation", "OK"));
        assertTrue(w.isClosed());
        // The new user is stored with id 3, its account code is ROOT, and its first unit row has
        // ID 1, the unit moved above.
        Document stored = DesktopMain.getServer().load(USR, 3);
        assertEquals("ROOT", stored.ds("IDE").ds("CAC").de("COD").getContent());
        assertEquals(1, ((DataSet) stored.ds("EMP").ds("BUS").getChildren().get(0)).de("ID").getContent());
    }

    @Test
    @Order(2)
    void aRestrictedOperationsAccountFinderListsOnlyTheSignedInUsersTree() throws Exception {
        // With operation 273 the account finder keeps only the signed-in user's tree, here just
        // NORTH. With operation 252 it keeps every account.
        List<DataSet> accounts = DesktopMain.getServer().list("so.provider.cac.D_Cac", false);
        DataField restricted = openUser(1, 273).getDocument().ds("IDE").ds("CAC").de("COD");
        List<DataSet> shown = restricted.getAttachedFinder().visibleRows(accounts);
        assertEquals(List.of("NORTH"), List.of(shown.get(0).ds("IDE").de("COD").getContent()));
        assertEquals(1, shown.size());
        DataField full = openUser(1, 252).getDocument().ds("IDE").ds("CAC").de("COD");
        assertEquals(accounts.size(), full.getAttachedFinder().visibleRows(accounts).size());
    }

    @Test
    @Order(3)
    void aTypedAccountCodeGoesThroughTheRestrictedFinder() throws Exception {
        KVisualDocument w = create(270);
        List<KTextField> fields = TestDesktop.findAll(w.getVisualFormAt(0), KTextField.class, new ArrayList<>());
        DataField code = w.getDocument().ds("IDE").ds("CAC").de("COD");
        // A code outside the restricted finder marks the field as an error, and saving is refused
        // with the finder's message.
        type(fields.get(1), "WEST");
        assertEquals(Data.ERROR, code.getErrorStatus());
        assertEquals(List.of("The finder offers no WEST."), TestDesktop.act(w, "User creation", "OK"));
        // An allowed code becomes valid and fills the account name into field 2.
        type(fields.get(1), "NORTH");
        assertEquals(Data.VALID, code.getErrorStatus());
        assertEquals("North branch", fields.get(2).getText());
    }

    @Test
    @Order(4)
    void aPasswordThatBreaksTheAccountsPolicyIsRefusedWithTheReason() throws Exception {
        KVisualDocument w = create(250);
        pickAccount(w);
        KPasswordField password = TestDesktop.find(w.getVisualFormAt(1), KPasswordField.class, null);
        DataField psw = w.getDocument().ds("ATH").de("PSW");
        // The policy comes from the picked account. "Ab1" is under the 6-character minimum, and
        // clearing the field makes it valid again.
        type(password, "Ab1");
        assertEquals("The password must have at least 6 characters.", psw.getErrorMessage());
        type(password, "");
        assertEquals(Data.VALID, psw.getErrorStatus());
        // "Secret123" is refused even though the message names "secret" in lower case, so the word
        // check ignores case.
        type(password, "Secret123");
        assertEquals("The password must not contain the word secret.", psw.getErrorMessage());
        type(password, "Tr0ub4dor");
        assertEquals(Data.VALID, psw.getErrorStatus());
    }

    @Test
    @Order(5)
    void aScannedFingerIsStoredEncryptedAndResetRemovesIt() throws Exception {
        KVisualDocument w = create(250);
        TestDesktop.edt(() -> TestDesktop.find(w, JTabbedPane.class, null).setSelectedIndex(1));
        List<KButton> buttons = TestDesktop.findAll(w.getVisualFormAt(1), KButton.class, new ArrayList<>());
        // The buttons start disabled. This polls for up to 250 × 20 ms, about 5 seconds, until the
        // scan button is enabled.
        for (int i = 0; i < 250 && !buttons.get(0).isEnabled(); i++) {
            Thread.sleep(20);
        }
        Future<List<String>> done = TestDesktop.answer("OK");
        TestDesktop.edt(buttons.get(0)::doClick);
        assertEquals(List.of("The finger is scanned successfully."), done.get());
        List<KLabel> labels = TestDesktop.findAll(w.getVisualFormAt(1), KLabel.class, new ArrayList<>());
        assertEquals(java.awt.Color.RED, labels.get(1).getBackground());
        DataField fng = w.getDocument().ds("BIO").de("FNG");
        // The stored content is an Object array whose first element is a 40-byte array.
        assertEquals(40, ((byte[]) ((Object[]) fng.getContent())[0]).length);
        for (int i = 0; i < 250 && !buttons.get(1).isEnabled(); i++) {
            Thread.sleep(20);
        }
        // The reset button also has to be enabled before it is clicked; after the click the finger
        // content is null.
        TestDesktop.edt(buttons.get(1)::doClick);
        assertNull(fng.getContent());
    }

    @Test
    @Order(6)
    void deleteAndUndeleteAskFirstFromTheWindowAndFromAFinderRow() throws Exception {
        KVisualDocument w = openUser(1);
        // Cancelling leaves the list with true empty, which here means no user has been deleted;
        // OK on both dialogs deletes admin.
        assertEquals(List.of("Do you want to delete the user: admin?"), TestDesktop.act(w, "User deletion", "Cancel"));
        assertTrue(DesktopMain.getServer().list(USR, true).isEmpty());
        TestDesktop.act(w, "User deletion", "OK", "OK");
        assertEquals(1, DesktopMain.getServer().list(USR, true).size());

        // The three answers are registered before operation 261 starts so that its dialogs can be
        // answered. The second dialog is the undelete question, and afterwards no deleted user
        // remains.
        Future<List<String>> dialogs = TestDesktop.answer("OK", "OK", "OK");
        TestDesktop.start(2, 261);
        assertEquals("Do you want to undelete the user: admin?", dialogs.get().get(1));
        assertTrue(DesktopMain.getServer().list(USR, true).isEmpty());
    }

    @Test
    @Order(7)
    void anAccountNotificationReachesAnOpenUserAndAUnitTheAccountRefusesIsKept() throws Exception {
        KVisualDocument w = openUser(2);
        TestDesktop.act(w, "User modification", "OK");
        Document jdoe = DesktopMain.getServer().load(USR, 2);
        // After saving, user 2's first unit row still has ID 3.
        assertEquals(3, ((DataSet) jdoe.ds("EMP").ds("BUS").getChildren().get(0)).de("ID").getContent());

        KVisualDocument again = openUser(2);
        // Operation 2027 of binder 1 runs while user 2 is open. flush lets its notification reach
        // the open window, whose account code status then falls back to UNKNOWN.
        Future<List<String>> dialogs = TestDesktop.answer("OK#2", "OK", "OK");
        TestDesktop.start(1, 2027);
        dialogs.get();
        TestDesktop.flush();
        assertEquals(Data.UNKNOWN, again.getDocument().ds("IDE").ds("CAC").de("COD").getErrorStatus());
    }
}
