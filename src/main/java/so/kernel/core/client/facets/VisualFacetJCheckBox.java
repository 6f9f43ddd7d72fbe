package so.kernel.core.client.facets;

import javax.swing.JCheckBox;

import so.kernel.core.DataField;

/**
 * Binds a check box to a field holding a Boolean (a non-zero number also reads as checked).
 */
public class VisualFacetJCheckBox extends AbstractVisualFacet<JCheckBox> {

    public VisualFacetJCheckBox(DataField data, JCheckBox box) {
        super(data, box);
        box.addActionListener(e -> componentChanged());
    }

    @Override
    protected void updateComponent(Object value) {
        component.setSelected(Boolean.TRUE.equals(value) || value instanceof Number && ((Number) value).intValue() != 0);
    }

    @Override
    protected void updateData() {
        setValue(component.isSelected());
    }
}
