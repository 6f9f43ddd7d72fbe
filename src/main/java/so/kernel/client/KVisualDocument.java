package so.kernel.client;

import javax.swing.JInternalFrame;

import so.kernel.core.Document;

/**
 * A window of the desktop that shows a document; its forms are tabs.
 */
public class KVisualDocument extends JInternalFrame {

    private Document document;

    public Document getDocument() {
        return document;
    }
}
