package so.swing;

import javax.swing.JButton;

/**
 * A button whose click runs {@link #actionPerformed()}.
 */
public class KButton extends JButton {

    public KButton(String text, String toolTip) {
        super(text);
        setToolTipText(toolTip);
        addActionListener(e -> actionPerformed());
    }

    /** Runs on a click. */
    public void actionPerformed() {
    }
}
