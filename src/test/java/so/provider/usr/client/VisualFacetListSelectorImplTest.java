/*
 * Tests VisualFacetListSelectorImpl, which ties a KListSelector to the BUS sub data set and to a
 * reference list of rows matched by their NAM value. The reference holds Sales with ID 1 and Admin
 * with ID 2, and addRow puts rows into BUS before the selector is built. Moving a value to the
 * destination adds a BUS row, and moving it back deletes that row. A value missing from the
 * reference is shown disabled until the reference gains it. Each test runs its body on the event
 * thread through onEdt.
 */
package so.provider.usr.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import so.kernel.client.KListSelector;
import so.kernel.core.DataSet;
import so.kernel.core.DefaultReferenceModel;
import so.kernel.core.Document;
import so.kernel.core.ReferenceObject;
import so.kernel.core.SubDataSet;
import so.kernel.core.SubDocument;
import so.swing.model.ListSelectorModel;

class VisualFacetListSelectorImplTest {

    /**
     * The row shape used as the template for the items of BUS.
     */
    public static class Row extends SubDocument {
        public Row() {
            super("ROW");
            add("ID");
            add("NAM");
        }
    }

    /**
     * These are instance fields, so under the default per-test lifecycle each test gets a fresh
     * BUS, reference and selector.
     */
    private final SubDataSet bus = new Document("D_Test").getNormal().itm("BUS", new Row());
    private final List<DataSet> rows = List.of(row(1, "Sales"), row(2, "Admin"));
    private final DefaultReferenceModel reference = new DefaultReferenceModel(new ReferenceObject(1, rows), null);
    private final KListSelector selector = new KListSelector();

    private static DataSet row(int id, String name) {
        DataSet row = new DataSet("ROW");
        row.add("ID", id);
        row.add("NAM", name);
        return row;
    }

    private void addRow(int id, String name) {
        SubDocument row = bus.createSubDocument();
        // The values are set as original content rather than as edits.
        row.de("ID").tryToSetOriginalContent(id);
        row.de("NAM").tryToSetOriginalContent(name);
        bus.add(row);
    }

    private DataSet find(List<?> list, String name) {
        for (Object o : list) {
            DataSet row = (DataSet) o;
            if (name.equals(row.de("NAM").getContent())) {
                return row;
            }
        }
        return null;
    }

    /**
     * The cast holds only while the selector's models are DefaultListModels; -1 means the value is
     * absent.
     */
    private static int indexOf(ListModel<Object> listModel, String value) {
        return ((DefaultListModel<?>) listModel).indexOf(value);
    }

    /**
     * invokeAndWait wraps anything thrown in InvocationTargetException. Rethrowing the cause lets
     * a failed assertion, which is an Error, fail the test.
     */
    private static void onEdt(Runnable test) throws Exception {
        try {
            SwingUtilities.invokeAndWait(test);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (RuntimeException) e.getCause();
        }
    }

    @Test
    void movingAValueAddsItsRowAndMovingItBackDeletesIt() throws Exception {
        onEdt(() -> {
            addRow(1, "Sales");
            new VisualFacetListSelectorImpl(bus, selector, reference, "NAM");
            ListSelectorModel model = selector.getModel();
            assertEquals(-1, indexOf(model.getDestinationListModel(), "Admin"));

            // Moving Admin creates a BUS row that takes ID 2 from the reference and drops Admin
            // from the source list.
            model.moveToDestination(new int[] {indexOf(model.getSourceListModel(), "Admin")});
            DataSet added = find(bus.getChildren(), "Admin");
            assertEquals(2, added.de("ID").getContent());
            assertEquals(-1, indexOf(model.getSourceListModel(), "Admin"));

            // Moving Admin back takes the same row out of the children into the delete elements
            // and returns Admin to the source list.
            model.moveToSource(new int[] {indexOf(model.getDestinationListModel(), "Admin")});
            assertNull(find(bus.getChildren(), "Admin"));
            assertEquals(added, find(Collections.list(bus.getDeleteElements()), "Admin"));
            assertTrue(indexOf(model.getSourceListModel(), "Admin") >= 0);
        });
    }

    @Test
    void aValueTheReferenceLacksIsShownDisabledUntilTheReferenceHasIt() throws Exception {
        onEdt(() -> {
            addRow(1, "Sales");
            // Old has ID 3, which the reference lacks. It stays listed in the destination but has
            // no child row, is disabled, and cannot be moved back.
            addRow(3, "Old");
            new VisualFacetListSelectorImpl(bus, selector, reference, "NAM");
            ListSelectorModel model = selector.getModel();
            ListModel<Object> destination = model.getDestinationListModel();
            int old = indexOf(destination, "Old");
            assertNull(find(bus.getChildren(), "Old"));
            assertFalse(model.isEnabled(destination, old));
            model.moveToSource(new int[] {old});
            assertEquals(old, indexOf(destination, "Old"));

            List<DataSet> more = new ArrayList<>(rows);
            more.add(row(3, "Old"));
            // Once the reference gains Old, its child row returns with ID 3, it is enabled, and it
            // is not offered in the source list.
            reference.changedReference(reference.getReference(), new ReferenceObject(2, more));
            assertEquals(3, find(bus.getChildren(), "Old").de("ID").getContent());
            old = indexOf(destination, "Old");
            assertTrue(model.isEnabled(destination, old));
            assertEquals(-1, indexOf(model.getSourceListModel(), "Old"));
        });
    }
}
