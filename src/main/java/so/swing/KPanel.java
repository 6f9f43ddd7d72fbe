package so.swing;

import javax.swing.JPanel;

/**
 * A panel.
 */
public class KPanel extends JPanel {
}
