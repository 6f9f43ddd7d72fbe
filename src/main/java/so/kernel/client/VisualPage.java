package so.kernel.client;

import javax.swing.JPanel;

import so.kernel.core.Document;

/**
 * A page of a form: its controls are bound to the document once the form is in its window.
 */
public abstract class VisualPage extends JPanel {

    VisualForm form;

    public VisualForm getVisualForm() {
        return form;
    }

    public Document getDocument() {
        return form.getDocument();
    }

    /** Binds the controls to the document's data. */
    public void initFacets() {
    }

    /** Adds the page's rules to the document's data. */
    public void initRules() {
    }

    /** Runs when the page's tab is chosen. */
    protected void focusGained() {
    }

    /** Runs when the window closes. */
    protected void beforeDestroy() {
    }
}
