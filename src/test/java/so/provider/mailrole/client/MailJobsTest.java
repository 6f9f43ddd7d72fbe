/*
 * Checks two mail editors against what the naming service returns after saving. Operation 400 of
 * binder 4 assigns mail roles to each business unit chosen in a combo box, and the saved roles are
 * read back through InitialContext lookups under "mailrole:/". Operation 500 of binder 5 builds a
 * tree of groups and addresses that is saved and looked up under "mailgroups:/". Operation 502
 * opens the same tree with its Add button disabled. The connection is made once for the class, and
 * each test opens fresh windows through open.
 */
package so.provider.mailrole.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import so.kernel.client.KListSelector;
import so.kernel.client.KVisualDocument;
import so.kernel.client.TestDesktop;
import so.swing.KComboBox;
import so.swing.treelist.NodeInfo;
import so.swing.treelist.TreeList;

class MailJobsTest {

    @BeforeAll
    static void start() throws Exception {
        TestDesktop.connect();
    }

    /**
     * Starts the operation and returns the window that TestDesktop.window() reports for it.
     */
    private static KVisualDocument open(int binderId, int opId) throws Exception {
        TestDesktop.start(binderId, opId);
        return TestDesktop.window();
    }

    /**
     * Copies the model into a list so that assertEquals can compare it with List.of.
     */
    private static List<Object> values(ListModel<Object> model) {
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < model.getSize(); i++) {
            values.add(model.getElementAt(i));
        }
        return values;
    }

    @Test
    void eachUnitsMailRolesAreSavedAndAnswerTheirLookup() throws Exception {
        KVisualDocument w = open(4, 400);
        KComboBox units = TestDesktop.find(w, KComboBox.class, null);
        KListSelector roles = TestDesktop.find(w, KListSelector.class, null);
        // The combo opens on entry 0, the default entry.
        assertEquals(0, units.getSelectedIndex());
        assertEquals(List.of("--- DEFAULT ---", "Accounting", "Logistics", "Sales"),
                List.of(units.getItemAt(0), units.getItemAt(1), units.getItemAt(2), units.getItemAt(3)));
        // The selector shows the roles of the selected unit, so each move applies to the unit
        // chosen just before it. The lookups show that index 1 is saved under bu "2" and index 2
        // under bu "3". Unit 3 keeps only ALL, even though Document was moved after it.
        TestDesktop.edt(() -> {
            units.setSelectedIndex(1);
            TestDesktop.move(roles, "Document", true);
            TestDesktop.move(roles, "File", true);
            units.setSelectedIndex(2);
            TestDesktop.move(roles, "ALL", true);
            TestDesktop.move(roles, "Document", true);
        });
        // act presses OK on the saving dialog and returns the messages it showed; a successful
        // save closes the window.
        assertEquals(List.of("Mail Roles is saved."), TestDesktop.act(w, "Mail Roles", "OK"));
        assertTrue(w.isClosed());

        InitialContext naming = new InitialContext();
        assertEquals(List.of("Document", "File"), naming.lookup("mailrole:/bu=\"2\""));
        assertEquals(List.of("ALL"), naming.lookup("mailrole:/bu=\"3\""));
        assertEquals(List.of("Document"), naming.lookup("mailrole:/bu=\"1\""));

        // Reopening and selecting index 2 again shows ALL, so the editor loads what it saved.
        KVisualDocument again = open(4, 400);
        KListSelector shown = TestDesktop.find(again, KListSelector.class, null);
        TestDesktop.edt(() -> TestDesktop.find(again, KComboBox.class, null).setSelectedIndex(2));
        assertEquals(List.of("ALL"), values(shown.getModel().getDestinationListModel()));
    }

    @Test
    void theMailGroupsTreeIsSavedWhenOpenedToEditAndCannotBeEditedWhenRetrieved() throws Exception {
        KVisualDocument w = open(5, 500);
        TreeList tree = TestDesktop.find(w, TreeList.class, null);
        JTree jtree = TestDesktop.find(tree, JTree.class, null);
        JButton add = TestDesktop.find(tree, JButton.class, "Add");
        // Add creates a group and starts editing it. Editing is cancelled so that the name can be
        // set through the model's valueForPathChanged. The second Add creates the address node,
        // whose in-place editor field takes the address text.
        TestDesktop.edt(() -> {
            add.doClick();
            jtree.cancelEditing();
            TreePath group = jtree.getSelectionPath();
            jtree.getModel().valueForPathChanged(group, "Sales team");
            add.doClick();
            TestDesktop.find(jtree, JTextField.class, null).setText("ann@example.org");
        });
        TestDesktop.act(w, "Mail groups saving");
        assertEquals(List.of("ann@example.org"), new InitialContext().lookup("mailgroups:/group=\"Sales team\""));

        KVisualDocument again = open(5, 500);
        List<String> names = new ArrayList<>();
        for (NodeInfo node : TestDesktop.find(again, TreeList.class, null).getAllNodes()) {
            names.add(node.getName());
        }
        // The reopened tree lists the group first and then its address.
        assertEquals(List.of("Sales team", "ann@example.org"), names);
        JButton shown = TestDesktop.find(again, JButton.class, "Add");
        // The Add button is fully visible: its visible height equals its whole height.
        assertEquals(shown.getHeight(), shown.getVisibleRect().height);
        assertFalse(TestDesktop.find(open(5, 502), JButton.class, "Add").isEnabled());
    }
}
