package so.kernel.core.client.facets;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import so.kernel.core.Data;
import so.kernel.core.VisualFacet;

/**
 * Keeps a control and a data in step both ways: the data's content, error, enabled and read-only
 * state reach the control, and the control's value reaches the data. A control that is a
 * JComponent may report a change as the bound property "value". The control first shows the
 * data once the facet's construction is over, on the Swing thread.
 */
public abstract class AbstractVisualFacet<T> implements VisualFacet<T>, PropertyChangeListener {

    private static final Color ERROR_BACKGROUND = new Color(255, 200, 200);

    protected T component;
    protected Data data;
    private boolean alwaysDisabled;
    private boolean busy;
    private Color background;
    private String toolTip;
    private boolean showsError;
    private final PropertyChangeListener valueListener = e -> componentChanged();

    protected AbstractVisualFacet(Data data, T component) {
        this.data = data;
        this.component = component;
        data.addPropertyChangeListener(this);
        if (component instanceof JComponent) {
            ((JComponent) component).addPropertyChangeListener("value", valueListener);
        }
        SwingUtilities.invokeLater(this::refresh);
    }

    @Override
    public T getComponent() {
        return component;
    }

    public Object getValue() {
        return data.getContent();
    }

    /** Gives the data the control's value, unless the value's type is refused. */
    public void setValue(Object value) {
        String error = typeVerification(value);
        if (error == null) {
            data.tryToSetContent(value);
        } else {
            showError(error);
        }
    }

    /** Shows the value on the control; a control that shows no value keeps this. */
    protected void updateComponent(Object value) {
    }

    /** Gives the data the control's value, through {@link #setValue(Object)}. */
    protected void updateData() {
    }

    /** Why the value is refused, or null. */
    public String typeVerification(Object value) {
        return null;
    }

    /** Called by the control's listeners when the user changed it. */
    protected void componentChanged() {
        if (busy) {
            return;
        }
        busy = true;
        try {
            updateData();
        } finally {
            busy = false;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (SwingUtilities.isEventDispatchThread()) {
            refresh();
        } else {
            SwingUtilities.invokeLater(this::refresh);
        }
    }

    /** Shows the data's content, error and state on the control. */
    protected void refresh() {
        if (!busy) {
            busy = true;
            try {
                updateComponent(getValue());
            } finally {
                busy = false;
            }
        }
        showError(data.getErrorStatus() == Data.ERROR ? data.getErrorMessage() : null);
        setEnabled(data.isEnabled() && !data.isReadOnly());
    }

    private void showError(String message) {
        if (!(component instanceof JComponent)) {
            return;
        }
        JComponent c = (JComponent) component;
        if (message != null && !showsError) {
            background = c.getBackground();
            toolTip = c.getToolTipText();
        }
        if (message != null || showsError) {
            c.setBackground(message == null ? background : ERROR_BACKGROUND);
            c.setToolTipText(message == null ? toolTip : message);
        }
        showsError = message != null;
    }

    public void setEnabled(boolean enabled) {
        ((Component) component).setEnabled(enabled && !alwaysDisabled);
    }

    public void setAlwaysDisabled(boolean alwaysDisabled) {
        this.alwaysDisabled = alwaysDisabled;
        setEnabled(data.isEnabled() && !data.isReadOnly());
    }

    @Override
    public boolean isAlwaysDisabled() {
        return alwaysDisabled;
    }

    @Override
    public void uninstallFacet() {
        data.removePropertyChangeListener(this);
        if (component instanceof JComponent) {
            ((JComponent) component).removePropertyChangeListener("value", valueListener);
        }
    }
}
