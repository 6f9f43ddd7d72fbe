package so.swing;

import javax.swing.JPanel;

/**
 * A chart area; pages place none.
 */
public class KChart extends JPanel {
}
