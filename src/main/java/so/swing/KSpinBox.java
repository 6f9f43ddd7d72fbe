/*
 * Holds the added items in a list and rebuilds the spinner's list model from it on each addItem,
 * which moves the value back to the first item.
 */
package so.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;

/**
 * A spinner over the items added to it.
 */
public class KSpinBox extends JSpinner {

    private final List<Object> items = new ArrayList<>();

    public KSpinBox() {
        super(new SpinnerListModel());
    }

    public void addItem(Object item) {
        items.add(item);
        setModel(new SpinnerListModel(items));
    }
}
