/*
 * Keeps its own elements as a copy of the wrapped model: every add, remove or change there
 * recopies the whole list, sorted by string form once sort() has been called. Each copy clears and
 * refills this model. With the copying flag set, the per-interval add and remove events are
 * dropped, and a single contents-changed event over the larger of the old and new sizes is fired
 * instead.
 */
package so.swing.model;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A copy of an inner list model, sorted once {@link #sort()} was asked; changes are made to the
 * inner model, and each one is copied and reported as a change of the whole list.
 */
public class ListSorter extends DefaultListModel<Object> {

    private final DefaultListModel<Object> model;
    private boolean sorted;
    /**
     * True only while copy() rebuilds the list, to mute its interval events.
     */
    private boolean copying;

    public ListSorter(DefaultListModel<Object> model) {
        this.model = model;
        model.addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent e) {
                copy();
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                copy();
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                copy();
            }
        });
        copy();
    }

    public DefaultListModel<Object> getModel() {
        return model;
    }

    public void sort() {
        sorted = true;
        copy();
    }

    private void copy() {
        int oldSize = getSize();
        List<Object> values = Collections.list(model.elements());
        if (sorted) {
            // Compares String.valueOf of each element, so a null sorts as the text "null"; sorted
            // never returns to false.
            values.sort(Comparator.comparing(String::valueOf));
        }
        copying = true;
        try {
            clear();
            addAll(values);
        } finally {
            copying = false;
        }
        // With an old size of 5 and a new size of 3, indices 0 to 4 are reported, covering the
        // rows that vanished.
        int size = Math.max(oldSize, getSize());
        if (size > 0) {
            fireContentsChanged(this, 0, size - 1);
        }
    }

    @Override
    protected void fireIntervalAdded(Object source, int index0, int index1) {
        if (!copying) {
            super.fireIntervalAdded(source, index0, index1);
        }
    }

    @Override
    protected void fireIntervalRemoved(Object source, int index0, int index1) {
        if (!copying) {
            super.fireIntervalRemoved(source, index0, index1);
        }
    }
}
