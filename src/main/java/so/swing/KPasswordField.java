package so.swing;

import javax.swing.JPasswordField;

/**
 * A password field.
 */
public class KPasswordField extends JPasswordField {
}
