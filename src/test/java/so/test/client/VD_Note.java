/*
 * Builds the note's window: one VF_Note form whose VP_Note page holds a text field that initFacets
 * binds to de("TXT") with fmt_ANY35. initRules and justOpened only append "vd" and "opened" to
 * DC_Note.CALLS, so a test can see which hooks ran and in what order.
 */
package so.test.client;

import so.kernel.client.KVisualDocument;
import so.kernel.client.KVisualPage;
import so.kernel.client.VisualForm;
import so.swing.KTextField;
import so.test.D_Note;

/** The window of a note: one form with one page that binds the text. */
public class VD_Note extends KVisualDocument {

    static void initRules(D_Note doc) {
        DC_Note.CALLS.add("vd");
    }

    @Override
    protected void initializeForms() {
        addForm(new VF_Note());
    }

    @Override
    protected void justOpened() {
        DC_Note.CALLS.add("opened");
    }

    public static class VF_Note extends VisualForm {
        @Override
        protected void initializePages() {
            addPage(new VP_Note());
        }
    }

    public static class VP_Note extends KVisualPage {
        /**
         * Set by the field initializer, so it already exists when the constructor body adds it to
         * the page.
         */
        final KTextField text = getKTextField();

        public VP_Note() {
            add(text);
        }

        @Override
        public void initFacets() {
            addFacet(text, de("TXT"), fmt_ANY35());
        }
    }
}
