/*
 * Lays out, in a row, a source list, a column of two move buttons and a destination list. Both
 * lists show the list models of one ListSelectorModel, and the buttons hand the selected indices
 * to that model, which moves the values. The renderer asks the same model whether to grey or
 * collapse each value.
 */
package so.kernel.client;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import so.swing.model.ListSelectorModel;

/**
 * Two lists side by side, the values not chosen and those chosen, with buttons that move the
 * selected values across.
 */
public class KListSelector extends JPanel {

    private final JList<Object> sourceList = new JList<>();
    private final JList<Object> destinationList = new JList<>();
    private final JScrollPane sourceScroll = new JScrollPane(sourceList);
    private final JScrollPane destinationScroll = new JScrollPane(destinationList);
    private final JButton add = new JButton(">");
    private final JButton remove = new JButton("<");
    /**
     * setModel must run before either button is pressed, because both listeners use this field
     * directly.
     */
    private ListSelectorModel model;

    public KListSelector() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setOpaque(false);
        add.addActionListener(e -> {
            // The indices go to the model first; clearing afterwards keeps the old indices from
            // marking the values that shift into those places.
            model.moveToDestination(sourceList.getSelectedIndices());
            sourceList.clearSelection();
        });
        remove.addActionListener(e -> {
            model.moveToSource(destinationList.getSelectedIndices());
            destinationList.clearSelection();
        });
        // Each list gets its own renderer, because a DefaultListCellRenderer is itself the
        // component it sets up and returns.
        sourceList.setCellRenderer(new Renderer());
        destinationList.setCellRenderer(new Renderer());
        Box buttons = Box.createVerticalBox();
        buttons.add(Box.createVerticalGlue());
        buttons.add(add);
        buttons.add(Box.createVerticalStrut(5));
        buttons.add(remove);
        buttons.add(Box.createVerticalGlue());
        add(sourceScroll);
        add(Box.createHorizontalStrut(5));
        add(buttons);
        add(Box.createHorizontalStrut(5));
        add(destinationScroll);
    }

    public ListSelectorModel getModel() {
        return model;
    }

    public void setModel(ListSelectorModel model) {
        this.model = model;
        sourceList.setModel(model.getSourceListModel());
        destinationList.setModel(model.getDestinationListModel());
    }

    /** The size of each list's visible area. */
    public void setPreferredScrollableViewportSize(Dimension size) {
        sourceScroll.getViewport().setPreferredSize(size);
        destinationScroll.getViewport().setPreferredSize(size);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // JPanel.setEnabled does not reach its children, so both lists and both buttons are
        // switched here too.
        super.setEnabled(enabled);
        sourceList.setEnabled(enabled);
        destinationList.setEnabled(enabled);
        add.setEnabled(enabled);
        remove.setEnabled(enabled);
    }

    public void addToVisualPage(KVisualPage page) {
        page.addComponent(this);
    }

    /** Greys the disabled values when the model asks for it, and gives hidden values no height. */
    private class Renderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
                boolean focused) {
            super.getListCellRendererComponent(list, value, index, selected, focused);
            // One renderer paints every cell, so the zero size set for a hidden value is cleared
            // before each cell.
            setPreferredSize(null);
            ListModel<?> m = list.getModel();
            // Only real rows (index 0 or more) are checked, and nothing is asked before a model is
            // set.
            if (model != null && index >= 0) {
                if (model.isSupportAdvancedRender() && !model.isEnabled(m, index)) {
                    setEnabled(false);
                }
                if (model.supportHidden(m) && model.isHidden(m, index)) {
                    // A 0 by 0 preferred size gives the hidden value's row no height.
                    setPreferredSize(new Dimension(0, 0));
                }
            }
            return this;
        }
    }
}
