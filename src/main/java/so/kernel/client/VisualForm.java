package so.kernel.client;

import javax.swing.JPanel;

import so.kernel.core.Document;

/**
 * A tab of a window; its pages are shown together.
 */
public class VisualForm extends JPanel {

    KVisualDocument visualDocument;

    public Document getDocument() {
        return visualDocument.getDocument();
    }
}
