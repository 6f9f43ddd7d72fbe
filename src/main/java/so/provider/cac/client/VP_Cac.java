/*
 * Builds the page that edits an account's identification. Labels and controls sit at fixed pixel
 * positions under a title stripe. initFacets then binds each control to its field in the IDE
 * segment, and the parent combo draws its choices from the CAC_TAB reference.
 */
package so.provider.cac.client;

import so.kernel.client.KLookupModel;
import so.kernel.client.KVisualDocument;
import so.kernel.core.DataSet;
import so.provider.cac.D_Cac;
import so.swing.KComboBox;
import so.swing.KTextField;

/**
 * The account's identification: its code, its name and its parent account.
 */
public class VP_Cac extends AbstractCacVisualPage {

    private final transient KTextField fldCode = new KTextField();
    private final transient KTextField fldName = new KTextField();
    private final transient KComboBox fcxParent = new KComboBox();

    public VP_Cac() {
        initVisualControlsI18n();
    }

    @Override
    public void initVisualControls() {
        addTitleStripe(0, 4, 500, 24, D_Cac.lng("Account identification"));
        add(12, 40, 132, 20, D_Cac.lng("Code"));
        add(12, 70, 132, 20, D_Cac.lng("Name"));
        add(12, 100, 132, 20, D_Cac.lng("Parent account"));
        add(148, 40, 150, 20, fldCode, D_Cac.lng("Account code"));
        add(148, 70, 312, 20, fldName, D_Cac.lng("Account name"));
        // The combo is set up with its description first, and only then given its bounds and
        // added, since it uses no positioned add call.
        init(fcxParent, D_Cac.lng("Parent account"));
        fcxParent.setBounds(148, 100, 312, 22);
        add(fcxParent);
    }

    @Override
    public void initFacets() {
        DataSet ide = ds("IDE");
        addFacet(fldCode, ide.de("COD"), KVisualDocument.fmt_UN17());
        addFacet(fldName, ide.de("NAM"), KVisualDocument.fmt_AN35());
        // The lookup is keyed on Id and shows a Name column 200 pixels wide.
        KLookupModel parents = new KLookupModel("Id");
        parents.addColumn("Name", 200);
        addFacet(fcxParent, ide.de("PAR"), ((D_Cac) getDocument()).ref("CAC_TAB"), parents);
    }

    @Override
    protected boolean isBackgroundPaneUsed() {
        return true;
    }
}
