package so.kernel.core.client.facets;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

import so.kernel.core.DataField;
import so.swing.KComboBox;

/**
 * Binds a combo box to a field: the combo shows the labels, the field holds the value at the same
 * index.
 */
public class VisualFacetJComboBox extends AbstractVisualFacet<KComboBox> {

    private final List<?> values;

    public VisualFacetJComboBox(DataField data, KComboBox combo, List<?> values, List<String> labels) {
        super(data, combo);
        this.values = values;
        combo.setModel(new DefaultComboBoxModel<Object>(labels.toArray()));
        combo.setSelectedIndex(-1);
        combo.addActionListener(e -> componentChanged());
    }

    @Override
    protected void updateComponent(Object value) {
        component.setSelectedIndex(values.indexOf(value));
    }

    @Override
    protected void updateData() {
        int i = component.getSelectedIndex();
        setValue(i < 0 ? null : values.get(i));
    }
}
