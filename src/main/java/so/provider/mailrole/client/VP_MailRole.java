/*
 * Admin page for mail roles per business unit: a combo box picks a unit, and a two-list selector
 * shows the roles for that unit. initFacets fills the combo from the BUS_TAB reference with a
 * leading default entry of id 0, binds the combo to TCB, and hands RLS to
 * VisualFacetListSelectorImpl. That facet caches one selector model per unit id and switches to
 * the matching model whenever TCB is verified. It builds a unit's role rows from its "@"-separated
 * RLS string the first time that unit is used.
 */
package so.provider.mailrole.client;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.JPanel;

import so.kernel.client.KListSelector;
import so.kernel.client.swing.model.ReferenceListSelectorModel;
import so.kernel.core.DataField;
import so.kernel.core.DefaultReferenceModel;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetJComboBox;
import so.kernel.core.client.facets.VisualFacetListSelector;
import so.kernel.services.client.util.AbstractAdminVisualPage;
import so.provider.mailrole.DS_Ops;
import so.provider.mailrole.DS_Roles;
import so.provider.mailrole.D_MailRole;
import so.swing.KComboBox;
import so.util.HashtableInt;
import so.util.StringUtil;

public class VP_MailRole extends AbstractAdminVisualPage {
    private transient KComboBox fcxBusinessUnits;
    private transient KListSelector fldRoles;

//Constructors

    public VP_MailRole(){
        fcxBusinessUnits = getKComboBox();
        fldRoles = new KListSelector();
        initVisualControls();
    }

//Visual controls

    @Override
    public void initVisualControls(){
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(layout);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(4, 0, 5, 0);
        add(createTitleStripe(D_MailRole.lng("Shortcut Accesses"), new Insets(3, 0, 3, 0)), gbc);

        gbc.insets = new Insets(5, 10, 3, 10);
        add(createLabel(D_MailRole.lng("Business Units:")), gbc);
        init(fcxBusinessUnits, D_MailRole.lng("Business Unit"));
        gbc.insets = new Insets(3, 30, 10, 30);
        add(fcxBusinessUnits, gbc);

        JPanel rolesPanel = new JPanel(new GridBagLayout());
        rolesPanel.setOpaque(false);

        gbc.gridwidth = 1;
        gbc.weightx = 0.5;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(10, 10, 6, 10);
        rolesPanel.add(createLabel(D_MailRole.lng("Available actions")), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        rolesPanel.add(createLabel(D_MailRole.lng("Accesses actions")), gbc);

        fldRoles.setPreferredScrollableViewportSize(new Dimension(200, 150));
        init(fldRoles, D_MailRole.lng("Business units"));
        gbc.gridwidth = 2;
        gbc.gridheight = 4;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(3, 20, 5, 20);
        rolesPanel.add(fldRoles, gbc);

        // rolesPanel ends its row and takes all spare vertical space; fill stays horizontal, so
        // it stretches only in width.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 5;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        add(rolesPanel, gbc);

        // The 350-pixel strut gives the page's single column a width of at least 350 pixels.
        gbc.gridheight = 1;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(Box.createHorizontalStrut(350), gbc);
    }

    protected boolean isBackgroundPaneUsed(){
        return true;
    }

    public void initFacets() {
        D_MailRole doc = (D_MailRole)getDocument();

        // ID and NAM are read as parallel lists, so index i of each describes the same business
        // unit.
        List<Integer> source = doc.ref("BUS_TAB").getDataColumnVector("ID", Integer.class);
        List<String> output = doc.ref("BUS_TAB").getDataColumnVector("NAM", String.class);

        // Pairs are sorted, rather than each list on its own, so each id stays next to its name.
        // String.compareTo makes the order case-sensitive.
        List<Object[]> v = new ArrayList<Object[]>();
        for(int i=0;i<source.size();i++){
            v.add(new Object[]{source.get(i), output.get(i)});
        }

        Collections.sort(v, new Comparator<Object[]>() {

            @Override
            public int compare(Object[] o1, Object[] o2) {
                String s1 = (String) o1[1];
                String s2 = (String) o2[1];
                return s1.compareTo(s2);
            }
        });
        // Both lists are refilled with id 0, labelled "--- DEFAULT ---", first, followed by the
        // sorted units. For IDs [7, 3] named ["Sales", "Audit"] this gives source [0, 3, 7] and
        // output ["--- DEFAULT ---", "Audit", "Sales"].
        source.clear();
        output.clear();
        source.add(0, 0);
        output.add(0, "--- DEFAULT ---");

        for(int i=0;i<v.size();i++){
            Object[] o = v.get(i);
            source.add((Integer)o[0]);
            output.add((String)o[1]);
        }

        VisualFacet vfPrt = new VisualFacetJComboBox(de("TCB"), fcxBusinessUnits, source, output){

            @Override
            public void setEnabled(boolean b){
                super.setEnabled(true);
            }
        };
        addVisualFacet(vfPrt);
        // The facet is not stored here. Its constructor adds the TCB rule and the reference
        // listener it needs.
        new VisualFacetListSelectorImpl(fldRoles, VD_MailRole.getMailRoles(), "NAM", (SubDataSet)doc.ds("RLS"), source, de("TCB"));
        fldRoles.addToVisualPage(this);
    }


    /**
     * Caches one ReferenceListSelectorModel per business unit id in models. current is the id
     * whose model the selector shows, or -1 before the first one.
     */
    private static class VisualFacetListSelectorImpl extends VisualFacetListSelector {
        private SubDataSet root;
        private final String viewField;
        private DefaultReferenceModel reference;
        private List<Integer> source;
        private HashtableInt<ReferenceListSelectorModel> models = new HashtableInt<ReferenceListSelectorModel>();
        private DataField bu;
        private int current = -1;

        private Rule rule = new RuleImpl();

        VisualFacetListSelectorImpl(KListSelector selector, DefaultReferenceModel reference, String viewField, SubDataSet root, List<Integer> source, DataField bu){
            super(root, selector, null, viewField);
            this.root = root;
            this.viewField = viewField;
            this.reference = reference;
            this.source = source;
            this.bu = bu;

            // Models are built first for units already in RLS, then the selected unit is shown,
            // with 0 as the fallback id.
            createModels();

            int id = bu.getInt(0);
            set(id);

            bu.addRule(rule, KernelEventConstants.DATA_VERIFY);
            reference.addPropertyChangeListener(roHandler);
        }

        @Override
        public void uninstallFacet(){
            // The listener and the rule are removed before the fields are cleared, since they are
            // needed to detach from reference and TCB.
            reference.removePropertyChangeListener(roHandler);
            bu.removeRule(rule);

            root = null;
            reference = null;
            source = null;
            models = null;
            bu = null;
            rule = null;
            super.uninstallFacet();
        }

        /**
         * Reuses a cached model when one exists. Otherwise it finds the RLS item for this id, or
         * adds a new one, and builds its model. current changes only after the model exists.
         * Repeating the shown id returns at once.
         */
        private void set(int id){
            if(current == id)
                return;

            ReferenceListSelectorModel model = models.get(id);
            if(model == null){
                DS_Roles item = getItem(id);
                if(item == null)
                    item = createItem(id);
                model = createModel(item);
            }

            current = id;
            KListSelector selector = component;
            selector.setModel(model);
        }

        private void createModels(){
            for(int i=0;i<source.size();i++){
                DS_Roles item = getItem(source.get(i));
                if(item != null){
                    createModel(item);
                }
            }
        }

        /**
         * Adds rows to sds from the "@"-separated role string in df; an empty string adds nothing.
         * The TreeSet drops duplicates and sorts the names, and if ALL is present only the ALL row
         * is added. "File@ALL@Document" gives one ALL row. "Plugin:Pdf@Document@Document" gives
         * rows Document and Plugin:Pdf.
         */
        private void initRoles(SubDataSet sds, DataField df){
            String sRoles = df.getString("");
            if(StringUtil.isEmptyString(sRoles))
                return;

            SortedSet<String> roles = new TreeSet<String>(Arrays.asList(sRoles.split("@")));
            if(roles.contains("ALL")){
                DS_Ops sd = (DS_Ops)sds.createSubDocument();
                sd.de("ID").tryToSetContent("ALL");
                sd.de("NAM").tryToSetContent("ALL");
                sds.add(sd);
            }
            else{
                for(String role : roles){
                    DS_Ops sd = (DS_Ops)sds.createSubDocument();
                    sd.de("ID").tryToSetContent(role);
                    sd.de("NAM").tryToSetContent(role);
                    sds.add(sd);
                }
            }
        }

        /**
         * Each item must carry an ID; -1 marks a missing one and raises an Error. TMP/OPS rows are
         * built from RLS only the first time; later calls reuse the existing OPS rows. The new
         * model replaces any cached model for this id.
         */
        private ReferenceListSelectorModel createModel(DS_Roles item){
            DataField d = item.de("ID");
            int id = d.getInt(-1);
            if(id == -1)
                throw new Error("id is " + id);

            SubDataSet ops = (SubDataSet)item.ds("TMP").ds("OPS");
            if(ops == null){
                ops = item.ds("TMP").itm("OPS", new DS_Ops());

                d = item.de("RLS");
                initRoles(ops, d);
            }

            ReferenceListSelectorModel model = new ReferenceListSelectorModel(reference, ops, viewField, null);
            model.sort();
            models.put(id, model);
            return model;
        }

        /**
         * Linear scan of RLS. Items without an ID are skipped and the first match wins; if none
         * matches, the result is null.
         */
        private DS_Roles getItem(int id){
            Enumeration<DS_Roles> enume = root.getAllElements();
            while(enume.hasMoreElements()){
                DS_Roles item = enume.nextElement();
                DataField d = item.de("ID");
                Number number = (Number)d.getContent();
                if(number != null && number.intValue() == id)
                    return item;
            }

            return null;
        }

        /**
         * The new RLS item holds only its id. With no RLS string, initRoles adds no rows for it.
         */
        private DS_Roles createItem(int id){
            DS_Roles item = (DS_Roles)root.createSubDocument();
            item.de("ID").setInteger(id);
            root.add(item);

            return item;
        }

        /**
         * Rebuilds the model of every RLS item, replacing the cached ones. It then clears current
         * so that set reapplies the shown unit instead of returning early.
         */
        @Override
        protected void updateModel(){
            Enumeration<DS_Roles> enume = root.getAllElements();
            while(enume.hasMoreElements()){
                DS_Roles item = enume.nextElement();
                createModel(item);
            }

            int id = current;
            current = -1;
            set(id);
        }

        private class RuleImpl extends Rule{
            protected void apply(KernelEvent e){
                // Only DATA_VERIFY switches units. An empty TCB falls back to 0, the default
                // entry.
                if(e.getID() == KernelEventConstants.DATA_VERIFY){
                    int id = bu.getInt(0);
                    set(id);
                }
            }
        }
    }
}
