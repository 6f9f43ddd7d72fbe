package so.swing;

import javax.swing.JLabel;

/**
 * A label.
 */
public class KLabel extends JLabel {
}
