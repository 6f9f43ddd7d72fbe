/*
 * Keeps two sorted lists of one reference column's values, those left to choose and those chosen,
 * in step with the rows of a sub data set. init fills them from the reference and the rows,
 * deleting rows whose value the reference lacks. moveToDestination and moveToSource move values
 * between lists and send each move through the listener, which adds or deletes the matching row.
 * reload clears both lists and runs init again.
 */
package so.kernel.client.swing.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.DefaultReferenceModel;
import so.kernel.core.SubDataSet;
import so.kernel.core.SubDocument;
import so.swing.model.ListSelectorSorter;
import so.swing.model.ListSorter;

/**
 * Chooses values of a reference column: the chosen values are the rows of a sub data set, and
 * moving a value in or out adds or deletes its row.
 */
public class ReferenceListSelectorModel extends ListSelectorSorter {

    private final DefaultReferenceModel reference;
    private final SubDataSet target;
    private final String viewField;
    /**
     * Values still to choose; destination holds the chosen ones, one per row.
     */
    private final ListSorter source;
    private final ListSorter destination;
    /**
     * Called directly by move, not registered on the lists.
     */
    private final ListDataListener listener;

    /** The substitute is not used: callers pass null. */
    public ReferenceListSelectorModel(DefaultReferenceModel reference, SubDataSet target, String viewField,
            Properties substitute) {
        this.reference = reference;
        this.target = target;
        this.viewField = viewField;
        source = new ListSorter(createListModel());
        destination = new ListSorter(createListModel());
        listener = createListDataListener();
        init();
    }

    /**
     * Loads the lists: rows whose value the reference lacks are deleted, the other values are
     * chosen, and the rest of the reference is left to choose.
     */
    protected void init() {
        // Example: reference values A, B, C and rows holding B and D give del D, so D's row is
        // deleted; dat becomes B, and A and C are left to choose.
        List<Object> ref = reference.getDataColumnVector(viewField, Object.class);
        List<Object> dat = new ArrayList<>();
        for (Enumeration<?> e = target.getAllElements(); e.hasMoreElements();) {
            dat.add(value((DataSet) e.nextElement(), viewField));
        }
        List<Object> del = new ArrayList<>(dat);
        del.removeAll(ref);
        if (!del.isEmpty()) {
            removeFromSDS(del, viewField);
            dat.removeAll(del);
        }
        ref.removeAll(dat);
        addItemsToModels(ref, dat);
    }

    protected void reinit() {
        // Both lists are cleared first, or init would add every value a second time.
        source.getModel().clear();
        destination.getModel().clear();
        init();
    }

    /** Reloads the lists from the reference and the rows. */
    public void reload() {
        reinit();
    }

    protected void addItemsToModels(List<Object> ref, List<Object> dat) {
        source.getModel().addAll(ref);
        destination.getModel().addAll(dat);
    }

    /** Deletes the rows whose dataName value is in del. */
    protected void removeFromSDS(List<Object> del, String dataName) {
        for (Enumeration<?> e = target.getAllElements(); e.hasMoreElements();) {
            DataSet row = (DataSet) e.nextElement();
            if (del.contains(value(row, dataName))) {
                target.delete(row);
            }
        }
    }

    /** Adds a row for the value: a deleted one if there is one, else a copy of the reference row. */
    private void addToSDS(Object val) {
        // A deleted row with the value is undeleted rather than a new one being made.
        for (Enumeration<?> e = target.getDeleteElements(); e.hasMoreElements();) {
            DataSet row = (DataSet) e.nextElement();
            if (Objects.equals(val, value(row, viewField))) {
                target.undelete(row);
                return;
            }
        }
        // Fields are copied from the first reference row with the value, by name, where both sides
        // are DataFields; without a match an empty row is still added.
        SubDocument row = target.createSubDocument();
        for (DataSet refRow : reference.getReference().getRows()) {
            if (Objects.equals(val, value(refRow, viewField))) {
                for (Data d : refRow.getChildren()) {
                    Data field = row.findData(d.getName());
                    if (d instanceof DataField && field instanceof DataField) {
                        field.tryToSetContent(d.getContent());
                    }
                }
                break;
            }
        }
        target.add(row);
    }

    private static Object value(DataSet row, String name) {
        DataField field = row.de(name);
        // A row without the field yields null, which matches a null value.
        return field == null ? null : field.getContent();
    }

    /** The hook told of each move, before values leave a list and after they join one. */
    protected ListDataListener createListDataListener() {
        return new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent e) {
                ReferenceListSelectorModel.this.intervalAdded(e);
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                ReferenceListSelectorModel.this.intervalRemoved(e);
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                ReferenceListSelectorModel.this.contentsChanged(e);
            }
        };
    }

    /** The inner model of each list. */
    protected DefaultListModel<Object> createListModel() {
        return new DefaultListModel<Object>();
    }

    protected void contentsChanged(ListDataEvent e) {
    }

    protected void intervalAdded(ListDataEvent e) {
        // Events from the source list are ignored: a move to destination adds a row on its add
        // event, and a move back deletes it on its remove event.
        if (!fireBySource(e)) {
            for (Object val : getElements(destination, e.getIndex0(), e.getIndex1())) {
                addToSDS(val);
            }
        }
    }

    protected void intervalRemoved(ListDataEvent e) {
        if (!fireBySource(e)) {
            // The remove event arrives before the value leaves the list, so its index still finds
            // it.
            removeFromSDS(new ArrayList<>(Arrays.asList(getElements(destination, e.getIndex0(), e.getIndex1()))),
                    viewField);
        }
    }

    protected boolean fireBySource(ListDataEvent e) {
        return e.getSource() == source;
    }

    protected Object[] getElements(DefaultListModel<?> model, int from, int to) {
        // The range is inclusive: indices 2 to 4 give three values.
        Object[] values = new Object[to - from + 1];
        for (int i = from; i <= to; i++) {
            values[i - from] = model.get(i);
        }
        return values;
    }

    @Override
    public ListModel<Object> getSourceListModel() {
        return source;
    }

    @Override
    public ListModel<Object> getDestinationListModel() {
        return destination;
    }

    @Override
    public void moveToDestination(int[] indices) {
        move(source, destination, indices);
    }

    @Override
    public void moveToSource(int[] indices) {
        move(destination, source, indices);
    }

    private void move(ListSorter from, ListSorter to, int[] indices) {
        List<Object> values = new ArrayList<>();
        // Values are gathered before any move, since each removal shifts the indices that follow.
        for (int i : indices) {
            if (isEnabled(from, i)) {
                values.add(from.get(i));
            }
        }
        for (Object val : values) {
            // The index of the first equal value is used for the events.
            int i = from.indexOf(val);
            listener.intervalRemoved(new ListDataEvent(from, ListDataEvent.INTERVAL_REMOVED, i, i));
            from.getModel().removeElement(val);
            to.getModel().addElement(val);
            int j = to.indexOf(val);
            listener.intervalAdded(new ListDataEvent(to, ListDataEvent.INTERVAL_ADDED, j, j));
        }
    }

    @Override
    public void sort() {
        source.sort();
        destination.sort();
    }

    @Override
    public boolean isEnabled(ListModel<?> model, int index) {
        // Every index counts as enabled, so each selected value moves.
        return true;
    }

    @Override
    public boolean supportHidden(ListModel<?> model) {
        return false;
    }

    @Override
    public boolean isHidden(ListModel<?> model, int index) {
        return false;
    }

    @Override
    public boolean isSupportAdvancedRender() {
        return false;
    }
}
