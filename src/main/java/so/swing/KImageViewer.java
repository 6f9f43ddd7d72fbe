package so.swing;

import javax.swing.JPanel;

/**
 * An image view; pages place none.
 */
public class KImageViewer extends JPanel {
}
