package so.kernel.client;

import java.awt.Component;

/**
 * A page with the kernel's placing, look and binding helpers.
 */
public class KVisualPage extends VisualPage {

    /** Gives a control placed elsewhere the page's look. */
    public void addComponent(Component component) {
    }
}
