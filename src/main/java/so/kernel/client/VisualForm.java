package so.kernel.client;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import so.kernel.core.Document;
import so.kernel.core.persistence.DesktopInputStream;

/**
 * A tab of a window: its pages are shown together, one below the other.
 */
public abstract class VisualForm extends JPanel {

    KVisualDocument visualDocument;
    private final List<VisualPage> pages = new ArrayList<>();

    protected VisualForm() {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
    }

    /** Adds the form's pages. */
    protected abstract void initializePages();

    public Document getDocument() {
        return visualDocument.getDocument();
    }

    public void addPage(VisualPage page) {
        page.form = this;
        pages.add(page);
        add(page);
        revalidate();
    }

    public void removePage(VisualPage page) {
        pages.remove(page);
        remove(page);
        revalidate();
    }

    public int getVisualPageCount() {
        return pages.size();
    }

    public VisualPage getVisualPageAt(int index) {
        return pages.get(index);
    }

    /** Adds again the pages that the desktop kept: each is made anew from its class. */
    public void loadDesktop(DesktopInputStream in) throws IOException, ClassNotFoundException {
        for (int n = in.readInt(); n > 0; n--) {
            addPage((VisualPage) in.newInstance(in.readUTF(), this));
        }
    }
}
