/*
 * Supplies decorator hooks that stay silent until a test sets the static layout. forms adds an
 * "Extra" form with one empty page, but only for the slot that starts at HEAD. pages, customize
 * and getPageLayout act only on the USR page of the USR form. makeVisualControls always adds a
 * label under "badge", and pageLayoutFirst places that label before the page's own rows, taking
 * one row.
 */
package so.provider.usr.client;

import java.awt.GridBagConstraints;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import so.kernel.client.KVisualPage;
import so.kernel.client.VisualForm;
import so.kernel.client.VisualPage;
import so.swing.KLabel;

/** A decorator that a caller installs through ServiceLoader; it acts only once a test sets its layout. */
public class TestDecorator implements ClientUserDecorator {

    /**
     * Static so that a test can switch the mode between window starts; null turns off every hook
     * that checks it.
     */
    static PageLayout layout;

    @Override
    public String getId() {
        return "test";
    }

    /**
     * True only when a layout is set and both the form and the page are USR.
     */
    private static boolean on(Form form, Page page) {
        return layout != null && form == Form.USR && page == Page.USR;
    }

    @Override
    public List<VisualForm> forms(Form from, Form to) {
        if (layout == null || from != Form.HEAD) {
            return List.of();
        }
        VisualForm extra = new VisualForm() {
            @Override
            protected void initializePages() {
                addPage(new KVisualPage());
            }
        };
        extra.setName("Extra");
        return List.of(extra);
    }

    @Override
    public List<VisualPage> pages(Form form, Page from, Page to) {
        return on(form, from) ? List.of(new KVisualPage()) : List.of();
    }

    @Override
    public boolean customize(Form form, Page page) {
        return on(form, page);
    }

    @Override
    public void makeVisualControls(Form form, Page page, Map<String, JComponent> comps) {
        comps.put("badge", new KLabel());
    }

    @Override
    public PageLayout getPageLayout(Form form, Page page) {
        // NON leaves every other page with its normal layout.
        return on(form, page) ? layout : PageLayout.NON;
    }

    @Override
    public int pageLayoutFirst(Form form, Page page, Map<String, JComponent> comps, AbstractUserVisualPage<?> vp,
            GridBagConstraints gbc, int offset) {
        vp.set(gbc, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 0));
        vp.add(comps.get("badge"), gbc);
        // Returning offset plus one reports the row the badge used, which is why the page's title
        // ends up in row 1.
        return offset + 1;
    }
}
