/*
 * Builds the address page, with labels and controls at fixed pixel positions. initFacets then
 * binds the address area, ZIP, city and country combo to the DAT segment. The country goes to
 * DAT/CTY/NAM, with its choices from CTY_TAB.
 */
package so.provider.cac.client;

import so.kernel.core.DataSet;
import so.kernel.core.client.facets.LimitedDocument;
import so.provider.cac.D_Cac;
import so.swing.KComboBox;
import so.swing.KTextAreaScroll;
import so.swing.KTextField;

/**
 * The account's address, with its country chosen in the country table.
 */
public class VP_CacAdd extends AbstractCacVisualPage {

    private final transient KTextAreaScroll ftxAddress = new KTextAreaScroll();
    private final transient KTextField fldZip = new KTextField();
    private final transient KTextField fldCity = new KTextField();
    private final transient KComboBox fcxCountry = new KComboBox();

    public VP_CacAdd() {
        initVisualControlsI18n();
    }

    @Override
    public void initVisualControls() {
        addTitleStripe(0, 4, 500, 24, D_Cac.lng("Address"));
        add(12, 40, 132, 20, D_Cac.lng("Address"));
        add(12, 120, 132, 20, D_Cac.lng("ZIP code"));
        add(12, 150, 132, 20, D_Cac.lng("City"));
        add(12, 180, 132, 20, D_Cac.lng("Country"));
        // The address area is 70 pixels high, so the ZIP row starts at 120 rather than at 70.
        add(148, 40, 312, 70, ftxAddress, D_Cac.lng("Account address"));
        add(148, 120, 80, 20, fldZip, D_Cac.lng("Account ZIP code"));
        add(148, 150, 312, 20, fldCity, D_Cac.lng("Account city"));
        init(fcxCountry, D_Cac.lng("Account country name"));
        fcxCountry.setBounds(148, 180, 312, 22);
        add(fcxCountry);
    }

    @Override
    public void initFacets() {
        DataSet dat = ds("DAT");
        addFacet(ftxAddress, dat.de("ADD"));
        addFacet(fldZip, dat.de("ZIP"), new LimitedDocument(10, 0));
        addFacet(fldCity, dat.de("CIT"), new LimitedDocument(50, 1));
        // The lookup model comes from the hosting visual document cast to VD_Cac, so this page
        // only works inside a VD_Cac; any other host throws ClassCastException here.
        addFacet(fcxCountry, dat.ds("CTY").de("NAM"), ((D_Cac) getDocument()).ref("CTY_TAB"),
                ((VD_Cac) getVisualDocument()).CTY_NAM_lookup);
    }

    @Override
    protected boolean isBackgroundPaneUsed() {
        return true;
    }
}
