package so.kernel.client;

import javax.swing.JPanel;

/**
 * A graph area; pages place none.
 */
public class KSimpleGraph extends JPanel {
}
