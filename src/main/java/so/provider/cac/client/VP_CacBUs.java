/*
 * Builds the accesses page from two list selectors, one for the users' units and one for the power
 * users'. Each is bound to its AUTH list (USR or PUSR) and fed by its own RestrictedBUs model.
 * Both models filter the BUS_TAB rows by what the parent account's attributes allow on their side,
 * read through CacInfo. Rules on AUTH and on the parent field rebuild them, and the power-user
 * selector is registered with the user one.
 */
package so.provider.cac.client;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import so.kernel.client.KListSelector;
import so.kernel.core.DataSet;
import so.kernel.core.DefaultReferenceModel;
import so.kernel.core.Document;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.ReferenceObject;
import so.kernel.core.SubDataSet;
import so.provider.cac.CacInfo;
import so.provider.cac.D_Cac;
import so.provider.usr.client.AbstractRestrictedBUs;

/**
 * The account's accesses: the business units that its users, and its power users, may have, among
 * those that its parent account allows them. A unit chosen on one side can't be chosen on the
 * other.
 */
public class VP_CacBUs extends AbstractCacVisualPage {

    private final transient KListSelector fldUsers = new KListSelector();
    private final transient KListSelector fldPowerUsers = new KListSelector();

    public VP_CacBUs() {
        initVisualControlsI18n();
    }

    @Override
    public void initVisualControls() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 0, 5, 0);
        add(createTitleStripe(D_Cac.lng("Accesses"), new Insets(3, 0, 3, 0)), gbc);
        gbc.insets = new Insets(5, 10, 3, 10);
        // Both selectors get the same steps: a label, then the list, each in its own grid row of
        // the single column.
        for (KListSelector selector : new KListSelector[]{fldUsers, fldPowerUsers}) {
            add(createLabel(selector == fldUsers ? D_Cac.lng("Business units of the users")
                    : D_Cac.lng("Business units of the power users")), gbc);
            selector.setPreferredScrollableViewportSize(new Dimension(200, 120));
            init(selector, D_Cac.lng("Business units"));
            // Only the power-user list has vertical weight, so it alone takes the leftover height
            // and the rest stays at the top.
            gbc.weighty = selector == fldUsers ? 0 : 1;
            add(selector, gbc);
        }
    }

    @Override
    public void initFacets() {
        Document doc = getDocument();
        DataSet auth = ds("AUTH");
        // The two models differ only in the Side that reads the parent's attributes: getUserBUs
        // here, getPowerUserBUs below.
        RestrictedBUs users = new RestrictedBUs(doc) {
            @Override
            protected Collection<? extends Number> getCacBUs() {
                return allowed(attrs -> getUserBUs(attrs));
            }
        };
        RestrictedBUs powerUsers = new RestrictedBUs(doc) {
            @Override
            protected Collection<? extends Number> getCacBUs() {
                return allowed(attrs -> getPowerUserBUs(attrs));
            }
        };
        CacVisualFacetListSelectorImpl usr = new CacVisualFacetListSelectorImpl((SubDataSet) auth.ds("USR"), fldUsers, users, "NAM");
        CacVisualFacetListSelectorImpl pusr = new CacVisualFacetListSelectorImpl((SubDataSet) auth.ds("PUSR"), fldPowerUsers, powerUsers, "NAM");
        usr.register(pusr);
        addVisualFacet(usr);
        addVisualFacet(pusr);
        for (RestrictedBUs rbus : new RestrictedBUs[]{users, powerUsers}) {
            // Both models hang on the same AUTH and PAR events, so one parent change rebuilds both
            // sides.
            auth.addRule(rbus, 1048);
            ds("IDE").de("PAR").addRule(rbus, KernelEventConstants.DATA_VERIFY);
        }
    }

    @Override
    protected boolean isBackgroundPaneUsed() {
        return true;
    }

    /** Reads one side's list of the parent's attributes. */
    private interface Side {
        List<Number> read(Attributes attrs) throws NamingException;
    }

    /**
     * The business units that the parent account allows on one side: all those of BUS_TAB when
     * the account has no parent. Rebuilt on 1048 and when the parent changes.
     */
    abstract static class RestrictedBUs extends AbstractRestrictedBUs {

        RestrictedBUs(Document doc) {
            super(doc, ((D_Cac) doc).ref("BUS_TAB"));
        }

        /**
         * getBUs reads the rows of ref, while createRO filters those of originalRef, the full
         * BUS_TAB.
         */
        DefaultReferenceModel getModel() {
            return ref;
        }

        /** The ids of the units allowed on this side. */
        protected abstract Collection<? extends Number> getCacBUs();

        /** The rows (ID, NAM) of the units allowed on this side. */
        List<DataSet> getBUs() {
            return ref.getReference().getRows();
        }

        /**
         * With no parent, or no CacInfo for it, every ID of BUS_TAB is allowed; otherwise the side
         * reads its ids from the parent's attributes. A NamingException allows none, so the list
         * shows no unit rather than failing.
         */
        Collection<? extends Number> allowed(Side side) {
            Number parent = doc.ds("IDE").de("PAR").getContentNumber();
            CacInfo info = parent == null ? null : CacInfo.getInstance(parent);
            try {
                return info == null ? originalRef.getDataColumnVector("ID", Number.class) : side.read(info.getCac());
            } catch (NamingException e) {
                return List.of();
            }
        }

        @Override
        protected ReferenceObject createRO() {
            // Rows keep BUS_TAB order. contains compares with equals, so an id matches only when
            // its boxed type equals that of the ID content; for example, Integer 5 doesn't match
            // Long 5.
            Collection<? extends Number> allowed = getCacBUs();
            List<DataSet> rows = new ArrayList<>();
            for (DataSet row : originalRef.getReference().getRows()) {
                if (allowed.contains(row.de("ID").getContent())) {
                    rows.add(row);
                }
            }
            return new ReferenceObject(-1, rows);
        }
    }
}
