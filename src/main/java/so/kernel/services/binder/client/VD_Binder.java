/*
 * Builds the binder window from one form holding one page: labeled text fields for the IDE
 * segment, three choose buttons and a list of OPS. The buttons and the opening do no work
 * themselves; they fire numbered events, 2025 to 2027 on the document and 2030 on SRV, which
 * DC_Binder's rules handle. initFacets then binds each text field to its IDE field and the list to
 * OPS.
 */
package so.kernel.services.binder.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;

import so.kernel.client.KVisualDocument;
import so.kernel.client.VisualForm;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.client.facets.AbstractVisualFacet;
import so.kernel.services.binder.D_Binder;
import so.kernel.services.client.util.AbstractAdminVisualPage;
import so.swing.KButton;
import so.swing.KTextField;

/**
 * The window of a binder: one page with its fields, the buttons that choose its classes, and the
 * operations of its server class. Opening it loads them (2030).
 */
public class VD_Binder extends KVisualDocument {

    public VD_Binder() {
        setTitle(lng("Binder"));
    }

    private static String lng(String key) {
        // No arguments are passed, so each key is formatted from the Binders messages as a plain
        // pattern.
        return D_Binder.lngI18n(key, new Object[0]);
    }

    @Override
    protected void initializeForms() {
        addForm(new VF_Binder());
    }

    @Override
    protected void justOpened() {
        super.justOpened();
        DataField srv = getDocument().ds("IDE").de("SRV");
        // The event goes to the SRV field, not the document, because DC_Binder registers
        // R_LoadBindOp for 2030 on that field.
        srv.fire(new KernelEvent(srv, 2030));
    }

    /** The form of the binder page. */
    public static class VF_Binder extends VisualForm {

        public VF_Binder() {
            setName(lng("Binder"));
        }

        @Override
        protected void initializePages() {
            addPage(new VP_Binder());
        }
    }

    /** The binder's fields, its class choosers and its server class's operations. */
    public static class VP_Binder extends AbstractAdminVisualPage {

        /**
         * Each pair is an IDE field name and its label key; entry i sits on grid row i + 1, under
         * the title stripe on row 0.
         */
        private static final String[][] FIELDS = {{"NAM", "Name"}, {"DOM", "Document class"},
                {"DOMF", "Document class file"}, {"SRV", "Server class"}, {"CLT", "Client class"}};

        private final KTextField[] fields = new KTextField[FIELDS.length];
        private final JList<Object> operations = new JList<>();

        public VP_Binder() {
            initVisualControls();
        }

        @Override
        protected void initVisualControls() {
            setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            set(gbc, 0, 0, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 9, 0));
            // The title stripe spans all three columns of row 0.
            add(createTitleStripe(lng("Binder"), new Insets(3, 0, 3, 0)), gbc);
            for (int i = 0; i < FIELDS.length; i++) {
                set(gbc, 0, i + 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 10, 4, 10));
                add(createLabel(lng(FIELDS[i][1])), gbc);
                fields[i] = getKTextField();
                fields[i].setColumns(30);
                set(gbc, 1, i + 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 10));
                add(fields[i], gbc);
            }
            // Grid rows that get a choose button, each field index plus one: row 2 is DOM, row 4
            // SRV, row 5 CLT.
            int[] rows = {2, 4, 5};
            for (int i = 0; i < rows.length; i++) {
                // Button i fires 2025 + i, so 2025 is DOM, 2026 SRV, 2027 CLT; the copy gives the
                // anonymous button a fixed value, since i keeps changing.
                int id = 2025 + i;
                KButton choose = new KButton("...", lng("Choose the class file")) {
                    @Override
                    public void actionPerformed() {
                        getDocument().fire(new KernelEvent(getDocument(), id));
                    }
                };
                set(gbc, 2, rows[i], 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 4, 10));
                add(choose, gbc);
            }
            set(gbc, 0, FIELDS.length + 1, 3, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(9, 10, 9, 10));
            // The list takes row FIELDS.length + 1, that is row 6, across all three columns, and
            // gets the spare height because its weighty is 1.
            add(new JScrollPane(operations), gbc);
        }

        @Override
        public void initFacets() {
            DataSet ide = ds("IDE");
            for (int i = 0; i < FIELDS.length; i++) {
                // fields[i] was built from FIELDS[i], so each text field is bound to the IDE field
                // named on the same entry.
                addFacet(fields[i], ide.de(FIELDS[i][0]), KVisualDocument.fmt_ANY80());
            }
            // The list is only ever filled from OPS: null shows an empty list, otherwise the
            // List's elements in order, which is the type D_Binder.setBinOps takes.
            addVisualFacet(new AbstractVisualFacet<JList<Object>>(getDocument().getNormal().de("OPS"), operations) {
                @Override
                protected void updateComponent(Object value) {
                    component.setListData(value == null ? new Object[0] : ((List<?>) value).toArray());
                }
            });
        }

        @Override
        protected boolean isBackgroundPaneUsed() {
            return true;
        }
    }
}
