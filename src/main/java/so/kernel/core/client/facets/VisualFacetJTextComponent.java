package so.kernel.core.client.facets;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import so.kernel.client.DesktopMain;
import so.kernel.core.DataField;

/**
 * Binds a text field or area to a field: the text reaches the field when the user leaves the
 * control or, in a text field, presses Enter. A double click opens the field's attached finder,
 * and a code typed there goes through it.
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
        if (data.getAttachedFinder() != null) {
            text.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2 && text.isEnabled()) {
                        DesktopMain.pick(data);
                    }
                }
            });
        }
    }

    @Override
    protected void updateComponent(Object value) {
        component.setText(value == null ? "" : value.toString());
    }

    @Override
    protected void updateData() {
        String text = component.getText();
        DataField field = (DataField) data;
        if (field.getAttachedFinder() != null && !text.isEmpty() && !text.equals(field.getString())) {
            DesktopMain.pick(field, text);
        } else {
            setValue(text.isEmpty() ? null : text);
        }
    }
}
