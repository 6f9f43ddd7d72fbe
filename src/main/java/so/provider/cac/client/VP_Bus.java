/*
 * Page showing a reference text field and a scrollable description, laid out at fixed pixel
 * positions under a 500-wide title stripe. The two controls are bound to the COD and DSC fields of
 * the BUS data set.
 */
package so.provider.cac.client;

import so.kernel.client.KVisualDocument;
import so.kernel.core.DataSet;
import so.provider.cac.D_Cac;
import so.swing.KTextAreaScroll;
import so.swing.KTextField;

public class VP_Bus extends AbstractCacVisualPage {

    private final transient KTextField fldBusinessRef = new KTextField();
    private final transient KTextAreaScroll ftxBusinessDsc = new KTextAreaScroll();

    public VP_Bus() {
        // Builds the labels and controls once, when the page is constructed.
        initVisualControlsI18n();
    }

    @Override
    public void initVisualControls() {
        addTitleStripe(0, 4, 500, 24, D_Cac.lng("Business structure"));
        add(12, 40, 132, 20, D_Cac.lng("Reference"));
        add(12, 80, 132, 20, D_Cac.lng("Description"));
        add(148, 40, 120, 20, fldBusinessRef, D_Cac.lng("Business structure, reference"));
        add(148, 80, 312, 144, ftxBusinessDsc, D_Cac.lng("Business structure, description"));
    }

    public void initFacets() {
        DataSet bus = ds("BUS");
        // COD is displayed through the fmt_UN17 formatter, while DSC is bound without a formatter.
        addFacet(fldBusinessRef, bus.de("COD"), KVisualDocument.fmt_UN17());
        addFacet(ftxBusinessDsc, bus.de("DSC"));
    }

    public void initRules() {}

    /**
     * Returning true makes the page draw on the shared background pane.
     */
    protected boolean isBackgroundPaneUsed() {
        return true;
    }

}
