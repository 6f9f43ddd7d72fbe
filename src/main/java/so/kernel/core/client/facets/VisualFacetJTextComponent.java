package so.kernel.core.client.facets;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import so.kernel.core.DataField;

/**
 * Binds a text field or area to a field: the text reaches the field when the user leaves the
 * control or, in a text field, presses Enter.
 */
public class VisualFacetJTextComponent extends AbstractVisualFacet<JTextComponent> {

    public VisualFacetJTextComponent(DataField data, JTextComponent text) {
        super(data, text);
        text.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                componentChanged();
            }
        });
        if (text instanceof JTextField) {
            ((JTextField) text).addActionListener(e -> componentChanged());
        }
    }

    @Override
    protected void updateComponent(Object value) {
        component.setText(value == null ? "" : value.toString());
    }

    @Override
    protected void updateData() {
        String text = component.getText();
        setValue(text.isEmpty() ? null : text);
    }
}
