/*
 * Keeps a spin box and its field in step: the field's value sets the spinner, and each spinner
 * change goes back through componentChanged to updateData.
 */
package so.kernel.core.client.facets;

import javax.swing.JSpinner;

import so.kernel.core.DataField;
import so.swing.KSpinBox;

/**
 * Binds a spin box to a field holding one of its items.
 */
public class VisualFacetKSpinBox extends AbstractVisualFacet<KSpinBox> {

    public VisualFacetKSpinBox(DataField data, KSpinBox spin, boolean editable) {
        super(data, spin);
        ((JSpinner.DefaultEditor) spin.getEditor()).getTextField().setEditable(editable);
        // The change listener fires on every value change, arrows included, so the field is
        // written at each step, not on focus loss.
        spin.addChangeListener(e -> componentChanged());
    }

    @Override
    protected void updateComponent(Object value) {
        // A null field value leaves the spinner on its current item instead of clearing it.
        if (value != null) {
            component.setValue(value);
        }
    }

    @Override
    protected void updateData() {
        setValue(component.getValue());
    }
}
