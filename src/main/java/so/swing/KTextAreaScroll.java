/*
 * Puts a text area that wraps at word boundaries inside the scroll pane; setColumns and setRows
 * size that inner area, and getTextArea exposes it for its text.
 */
package so.swing;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A text area inside a scroll pane.
 */
public class KTextAreaScroll extends JScrollPane {

    private final JTextArea textArea = new JTextArea();

    public KTextAreaScroll() {
        setViewportView(textArea);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
    }

    public JTextArea getTextArea() {
        return textArea;
    }

    public void setColumns(int columns) {
        textArea.setColumns(columns);
    }

    public void setRows(int rows) {
        textArea.setRows(rows);
    }
}
