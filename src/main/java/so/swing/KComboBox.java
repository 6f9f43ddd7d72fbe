package so.swing;

import javax.swing.JComboBox;

/**
 * A combo box.
 */
public class KComboBox extends JComboBox<Object> {
}
