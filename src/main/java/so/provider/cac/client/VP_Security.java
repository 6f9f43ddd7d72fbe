/*
 * Builds an admin page for password policy: length limits, required character classes, a
 * dictionary check, expiry and warning days, and how many old passwords are compared. The
 * constructor creates and lays out the Swing controls. initFacets binds each control to a field of
 * data set SEC, and initRules attaches cross-field checks to those same fields for DATA_VERIFY
 * events. GTCheck compares two numeric fields. MinPassLen requires a length field to be at least
 * the number of ticked character-class flags.
 */
package so.provider.cac.client;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;

import so.i18n.IntlFormat;
import so.i18n.IntlObj;
import so.kernel.client.KVisualDocument;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.client.facets.VisualFacetKSpinBox;
import so.kernel.services.client.util.AbstractAdminVisualPage;
import so.swing.KSpinBox;
import so.swing.KTextField;

public class VP_Security extends AbstractAdminVisualPage {
    /**
     * Number of spin box entries: initSpinBox adds the values 0 through 9, so the highest
     * selectable count is 9.
     */
    private static final int OLD_PASS = 10;
    /**
     * Final fields assigned in the constructor from getKTextField, while the checkboxes and spin
     * box below come from their own initializers.
     */
    private final transient KTextField minChars, maxChars, expireDays, expireWarning;
    private final transient KSpinBox oldPass = new KSpinBox();
    private final transient JCheckBox dictCheck = new JCheckBox();
    private final transient JCheckBox containDigit = new JCheckBox();
    private final transient JCheckBox containLower = new JCheckBox();
    private final transient JCheckBox containUpper = new JCheckBox();
    private final transient JCheckBox containSymbol = new JCheckBox();

    public VP_Security() {
        minChars = getKTextField();
        maxChars = getKTextField();
        expireDays = getKTextField();
        expireWarning = getKTextField();
        // Field initializers run before this constructor body, so once the four text fields are
        // assigned, every control passed to init and add already exists.
        initVisualControls();
    }

    @Override
    public void initVisualControls() {
        GridBagLayout layout = new GridBagLayout();
        // One constraints object is reused for every add, because GridBagLayout copies the
        // constraints when a component is added, so later changes to gbc leave earlier components
        // in place.
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(layout);
        set(gbc, 0, 0, 6, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(4, 0, 9, 0));
        add(createTitleStripe(lng("Password restrictions"), new Insets(3, 0, 3, 0)), gbc);

        set(gbc, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(9, 10, 6, 10));
        add(createLabel(lng("Minimum characters")), gbc);
        init(minChars, lng("Password minimum characters"));
        minChars.setColumns(2);
        set(gbc, 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 0, 6, 0));
        add(minChars, gbc);

        set(gbc, 2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(9, 10, 6, 10));
        add(createLabel(lng("Maximum characters")), gbc);
        init(maxChars, lng("Password maximum characters"));
        maxChars.setColumns(2);
        set(gbc, 3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 0, 6, 0));
        add(maxChars, gbc);

        init(containUpper, lng("Upper case"));
        // Made transparent so the page background shows through instead of the checkbox's own
        // fill; each of the five checkboxes gets the same treatment.
        containUpper.setOpaque(false);
        containUpper.setToolTipText(lng("Password must contain upper case letters"));
        set(gbc, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 9, 0, 0));
        add(containUpper, gbc);

        init(containLower, lng("Lower case"));
        containLower.setOpaque(false);
        containLower.setToolTipText(lng("Password must contain lower case letters"));
        set(gbc, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 0, 2));
        add(containLower, gbc);

        init(containDigit, lng("Digit"));
        containDigit.setOpaque(false);
        containDigit.setToolTipText(lng("Password must contain digits"));
        set(gbc, 2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 0, 2));
        add(containDigit, gbc);

        init(containSymbol, lng("Symbol"));
        containSymbol.setOpaque(false);
        containSymbol.setToolTipText(lng("Password must contain symbols"));
        set(gbc, 3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 0, 2));
        add(containSymbol, gbc);

        init(dictCheck, lng("Dictionary Words Check"));
        dictCheck.setOpaque(false);
        set(gbc, 0, 3, 4, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(1, 9, 0, 0));
        add(dictCheck, gbc);

        //EXPIRATION
        set(gbc, 0, 4, 6, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(9, 0, 9, 0));
        // Second section: everything added below concerns expiry and reuse of old passwords.
        add(createTitleStripe(lng("Password expiration"), new Insets(3, 0, 3, 0)), gbc);

        set(gbc, 0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(9, 10, 6, 10));
        add(createLabel(lng("Expire days")), gbc);
        init(expireDays, lng("Password will be valid only given days"));
        expireDays.setColumns(4);
        set(gbc, 1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 0, 6, 0));
        add(expireDays, gbc);

        set(gbc, 2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(9, 10, 6, 10));
        add(createLabel(lng("Warning days")), gbc);
        init(expireWarning, lng("Prompt for new password will be shown number of days before expire"));
        expireWarning.setColumns(4);
        set(gbc, 3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 0, 6, 0));
        add(expireWarning, gbc);

        set(gbc, 0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 10, 0, 10));
        add(createLabel(lng("Old passwords check")), gbc);
        // Fills the spin box with its ten values and sets its preferred size before it is added to
        // the layout.
        initSpinBox(oldPass, lng("How many old passwords will be checked for match against new one"));
        set(gbc, 1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 0, 0, 0));
        add(oldPass, gbc);

    }

    public void initFacets() {
        // The controls added in the constructor are laid out before any facet is attached to them.
        doLayout();
        DataSet sec = ds("SEC");
        // Each facet pairs a control with one SEC field. These codes are the same ones initRules
        // validates, so renaming a field means changing both methods.
        addFacet(minChars, sec.de("PMIN"), KVisualDocument.fmt_N2());
        addFacet(maxChars, sec.de("PMAX"), KVisualDocument.fmt_N2());
        addFacet(expireDays, sec.de("EDAY"), KVisualDocument.fmt_N3());
        addFacet(expireWarning, sec.de("EWAR"), KVisualDocument.fmt_N3());
        addVisualFacet(new VisualFacetKSpinBox(sec.de("OPC"), oldPass, true));
        // The five checkboxes map to CDT, CLC, CUC, CSY and DWH. Only the first four are flags
        // counted by MinPassLen, and DWH takes part in no rule here.
        addFacetCheck(containDigit, sec.de("CDT"));
        addFacetCheck(containLower, sec.de("CLC"));
        addFacetCheck(containUpper, sec.de("CUC"));
        addFacetCheck(containSymbol, sec.de("CSY"));
        addFacetCheck(dictCheck, sec.de("DWH"));
    }

    public void initRules() {
        // Each rule is added to every field it reads, so a DATA_VERIFY event on any of them runs
        // the check again.
        Document doc = getDocument();
        DataSet ds = doc.ds("SEC");
        // Mandatory: an empty EDAY with a filled EWAR is an error. EDAY equal to EWAR passes,
        // because GTCheck fails only when the first value is smaller.
        Rule rule = new GTCheck(ds.de("EDAY"), ds.de("EWAR")
                , lng("Expire days value must be greater that expire warning."), true);
        ds.de("EDAY").addRule(rule, KernelEventConstants.DATA_VERIFY);
        ds.de("EWAR").addRule(rule, KernelEventConstants.DATA_VERIFY);

        // Not mandatory: an empty PMAX with a filled PMIN passes, and the check is skipped
        // whenever PMIN is empty.
        rule = new GTCheck(ds.de("PMAX"), ds.de("PMIN")
                , lng("Password maximum lenght must be greater than minimum length."), false);
        ds.de("PMAX").addRule(rule, KernelEventConstants.DATA_VERIFY);
        ds.de("PMIN").addRule(rule, KernelEventConstants.DATA_VERIFY);

        // The message key is passed untranslated, and MinPassLen translates it through lng with
        // the computed limit. Each flag field carries both this rule and the PMAX one below, so
        // toggling a class checks both lengths again.
        rule = new MinPassLen(ds.de("PMIN"), "Password minimum lenght must be greater than {0}",
                ds.de("CDT"), ds.de("CLC"), ds.de("CUC"), ds.de("CSY"));
        ds.de("PMIN").addRule(rule, KernelEventConstants.DATA_VERIFY);
        ds.de("CDT").addRule(rule, KernelEventConstants.DATA_VERIFY);
        ds.de("CLC").addRule(rule, KernelEventConstants.DATA_VERIFY);
        ds.de("CUC").addRule(rule, KernelEventConstants.DATA_VERIFY);
        ds.de("CSY").addRule(rule, KernelEventConstants.DATA_VERIFY);

        rule = new MinPassLen(ds.de("PMAX"), "Password maximum lenght must be greater than {0}",
                ds.de("CDT"), ds.de("CLC"), ds.de("CUC"), ds.de("CSY"));
        ds.de("PMAX").addRule(rule, KernelEventConstants.DATA_VERIFY);
        ds.de("CDT").addRule(rule, KernelEventConstants.DATA_VERIFY);
        ds.de("CLC").addRule(rule, KernelEventConstants.DATA_VERIFY);
        ds.de("CUC").addRule(rule, KernelEventConstants.DATA_VERIFY);
        ds.de("CSY").addRule(rule, KernelEventConstants.DATA_VERIFY);
    }

    protected boolean isBackgroundPaneUsed() {
        return true;
    }

    private void initSpinBox(KSpinBox spin, String toolTip) {
        for (int i = 0; i < OLD_PASS; i++) {
            // Items are the Integers 0 through OLD_PASS - 1, added in order.
            spin.addItem(i);
        }
        spin.setToolTipText(toolTip);
        spin.setPreferredSize(new Dimension(30, 22));
    }

    public static String lng(String property) {
        // Looks the property up in the Usr message set, which both overloads share.
        return IntlObj.createMessage("Usr", property);
    }

    public static String lng(String property, Object prop) {
        // Used by MinPassLen with an Object[] as prop, which fills the {0} placeholder.
        return IntlFormat.createMessage("Usr", property, prop);
    }

    /**
     * Fails when the first field's integer is below the second's, so equal values pass.
     */
    private static class GTCheck extends Rule {
        private final DataField df1, df2;
        private final String message;
        /**
         * When true, a blank first field together with a filled second field is also an error.
         */
        private final boolean mandatory;

        GTCheck(DataField df1, DataField df2, String message, boolean mandatory) {
            this.df1 = df1;
            this.df2 = df2;
            this.message = message;
            this.mandatory = mandatory;
        }

        @Override
        protected void apply(KernelEvent e) {
            String str1 = df1.getContentString();
            String str2 = df2.getContentString();
            // A null or empty second field leaves nothing to compare against, so the rule passes.
            if ((str2 != null) && !str2.isEmpty()) {
                if ((str1 != null) && !str1.isEmpty()) {
                    // Non-numeric text makes parseInt throw NumberFormatException out of apply.
                    int val1 = Integer.parseInt(str1);
                    int val2 = Integer.parseInt(str2);
                    if (val1 < val2) {
                        // Example: EDAY 5 and EWAR 7 give 5 < 7, so the message is set, while EDAY
                        // 30 and EWAR 7 pass.
                        setError(df1.attach(df2), message);
                    }
                } else {
                    // Reached only when the second field has text and the first is blank.
                    if (mandatory) {
                        setError(df1.attach(df2), message);
                    }
                }
            }
        }
    }

    /**
     * Requires a length field to be at least one for each selected flag field.
     */
    private static class MinPassLen extends Rule {
        private final DataField minDf;
        private final DataField[] flags;
        private final String message;

        MinPassLen(DataField minDf, String message, DataField... flags) {
            this.minDf = minDf;
            this.message = message;
            this.flags = flags;
        }

        private boolean isSelected(DataField df) {
            // A Boolean counts only when TRUE and a Number only when non-zero; null or any other
            // type counts as not selected.
            final Object content = df.getContent();
            if (content instanceof Boolean) {
                return Boolean.TRUE.equals(content);
            } else if (content instanceof Number) {
                return ((Number) content).intValue() != 0;
            } else {
                return false;
            }
        }

        private int computeMin() {
            // Example: CDT, CLC and CUC ticked and CSY not gives 3.
            int rval = 0;
            for (DataField df : flags) {
                rval += (isSelected(df) ? 1 : 0);
            }
            return rval;
        }

        @Override
        protected void apply(KernelEvent e) {
            final String text = minDf.getContentString();
            // A blank length field is not checked.
            if ((text != null) && !text.isEmpty()) {
                final int length = Integer.parseInt(text);
                final int min = computeMin();
                if (length < min) {
                    MessageDestination cleanDF = minDf;
                    // Chains the length field with every flag field into one MessageDestination,
                    // which is passed to setError as its third argument.
                    for (DataField df : flags) {
                        cleanDF = cleanDF.attach(df);
                    }
                    // Reports min - 1 so the text reads as "greater than": with min 3 and length
                    // 2, it says the length must be greater than 2.
                    setError(minDf, lng(message, new Object[]{min - 1}), cleanDF);
                }
            }
        }


    }
}
