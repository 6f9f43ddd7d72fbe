package so.swing;

import javax.swing.JTextField;

/**
 * A text field.
 */
public class KTextField extends JTextField {
}
