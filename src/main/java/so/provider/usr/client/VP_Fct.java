/*
 * Builds the function page: a single list selector bound to EMP/BUS. Its choices come from a
 * RestrictedBUs model that keeps only the BUS_TAB units the user's account allows its users or
 * power users. Rules on EMP/BUS and on the account code rebuild the model, so choosing another
 * account refreshes the list. isRestrictedOp is a static test on operation ids.
 */
package so.provider.usr.client;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import so.kernel.client.KListSelector;
import so.kernel.core.AbstractOperation;
import so.kernel.core.DataSet;
import so.kernel.core.DefaultReferenceModel;
import so.kernel.core.Document;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.ReferenceObject;
import so.kernel.core.SubDataSet;
import so.kernel.services.client.util.AbstractAdminVisualPage;
import so.provider.usr.D_Usr;

/**
 * The user's function: the business units the user works in, among those that the user's account
 * allows.
 */
public class VP_Fct extends AbstractAdminVisualPage {

    private final transient KListSelector fldUnits = new KListSelector();

    public VP_Fct() {
        initVisualControls();
    }

    /**
     * Whether the operation is one of the user binder's restricted operations, which reach only
     * the accounts of the signed-in user's tree: the second id of each pair, 270 to 289.
     */
    public static boolean isRestrictedOp(AbstractOperation op) {
        // A null op is never restricted; ids 270 and 289 are, while 269 and 290 aren't.
        return op != null && op.getID() >= 270 && op.getID() < 290;
    }

    @Override
    public void initVisualControls() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        set(gbc, 0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 9, 0));
        add(createTitleStripe(D_Usr.lng("Function"), new Insets(3, 0, 3, 0)), gbc);
        set(gbc, 0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(9, 10, 6, 10));
        add(createLabel(D_Usr.lng("Business units")), gbc);
        fldUnits.setPreferredScrollableViewportSize(new Dimension(200, 150));
        init(fldUnits, D_Usr.lng("Business units of the user"));
        set(gbc, 0, 2, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(3, 20, 5, 20));
        add(fldUnits, gbc);
    }

    @Override
    public void initFacets() {
        RestrictedBUs units = new RestrictedBUs(getDocument());
        DataSet bus = ds("EMP").ds("BUS");
        // The selector shows ref, the filtered model, not the full BUS_TAB.
        addVisualFacet(new VisualFacetListSelectorImpl((SubDataSet) bus, fldUnits, units.getModel(), "NAM"));
        // The same model is registered on two events: event 1048 of the unit list, and
        // verification of the account code.
        bus.addRule(units, 1048);
        ds("IDE").ds("CAC").de("COD").addRule(units, KernelEventConstants.DATA_VERIFY);
    }

    @Override
    protected boolean isBackgroundPaneUsed() {
        return true;
    }

    /** The business units of BUS_TAB that the user's account allows its users or power users. */
    private static class RestrictedBUs extends AbstractRestrictedBUs {

        RestrictedBUs(Document doc) {
            super(doc, ((D_Usr) doc).ref("BUS_TAB"));
        }

        DefaultReferenceModel getModel() {
            return ref;
        }

        @Override
        protected ReferenceObject createRO() {
            List<DataSet> rows = new ArrayList<>();
            try {
                // The account is looked up by its code string. A NamingException there or while
                // reading its lists leaves rows empty, so no unit is offered.
                Attributes cac = getCac(doc.ds("IDE").ds("CAC").de("COD").getString());
                // The users' and power users' ids are joined without removing duplicates, and only
                // contains is used. With users [1, 2] and power users [2, 3], rows 1, 2 and 3 each
                // appear once, in BUS_TAB order.
                List<Number> allowed = new ArrayList<>(getUserBUs(cac));
                allowed.addAll(getPowerUserBUs(cac));
                for (DataSet row : originalRef.getReference().getRows()) {
                    if (allowed.contains(row.de("ID").getContent())) {
                        rows.add(row);
                    }
                }
            } catch (NamingException e) {
                // no unit is allowed
            }
            return new ReferenceObject(-1, rows);
        }
    }
}
