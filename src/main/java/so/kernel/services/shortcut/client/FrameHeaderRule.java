package so.kernel.services.shortcut.client;

import so.kernel.client.KVisualDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.services.shortcut.D_Shortcut;

/**
 * Shows the description in the window's title when it changes or is loaded.
 */
public class FrameHeaderRule extends Rule {

    private final KVisualDocument window;

    public FrameHeaderRule(KVisualDocument window) {
        this.window = window;
    }

    @Override
    protected void apply(KernelEvent e) {
        String description = e.getDataField().getString("");
        window.setTitle(D_Shortcut.lng("Shortcut") + (description.isEmpty() ? "" : ": " + description));
    }
}
