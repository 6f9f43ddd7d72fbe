/*
 * Builds the shortcut window from one form with a single VP_Shortcut page and, once open, fires
 * event 2029 so DC_Shortcut's shared R_LoadBindOp loads the binder's operations.
 */
package so.kernel.services.shortcut.client;

import so.kernel.client.KVisualDocument;
import so.kernel.client.VisualForm;
import so.kernel.core.KernelEvent;
import so.kernel.services.shortcut.D_Shortcut;

/**
 * The window of a shortcut; opening it loads the binder's operations (2029).
 */
public class VD_Shortcut extends KVisualDocument {

    public VD_Shortcut() {
        setTitle(D_Shortcut.lng("Shortcut"));
    }

    @Override
    protected void initializeForms() {
        addForm(new VF_Shortcut());
    }

    @Override
    protected void justOpened() {
        super.justOpened();
        // The event targets the document, not a field, because DC_Shortcut registers the loader
        // for 2029 on the document.
        getDocument().fire(new KernelEvent(getDocument(), 2029));
    }

    /** The form of the shortcut page. */
    public static class VF_Shortcut extends VisualForm {

        public VF_Shortcut() {
            setName(D_Shortcut.lng("Shortcut"));
        }

        @Override
        protected void initializePages() {
            addPage(new VP_Shortcut());
        }
    }
}
