package so.swing;

import javax.swing.JPanel;

/**
 * A table area; pages place none.
 */
public class KTablePanel extends JPanel {
}
