/*
 * Builds a two-row grid with the title stripe above a password label and field. It binds the field
 * to element PSW of data set ATH through a visual facet and attaches R_UserPassCheck to that
 * element for the DATA_VERIFY event. The constructor lays out the controls itself, while facets
 * and rules are set up in their own overrides.
 */
package so.provider.usr.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import so.kernel.core.DataField;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.client.facets.VisualFacetJTextComponent;
import so.kernel.services.client.util.AbstractAdminVisualPage;
import so.provider.usr.D_Usr;
import so.provider.usr.client.rules.R_UserPassCheck;
import so.swing.KPasswordField;

/**
 * The user's authentication: the password, checked against the account's policy.
 */
public class VP_Sec extends AbstractAdminVisualPage {

    private final transient KPasswordField fldPassword = new KPasswordField();

    public VP_Sec() {
        initVisualControls();
    }

    @Override
    public void initVisualControls() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        set(gbc, 0, 0, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 9, 0));
        add(createTitleStripe(D_Usr.lng("Authentication"), new Insets(3, 0, 3, 0)), gbc);
        set(gbc, 0, 1, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(9, 10, 6, 10));
        add(createLabel(D_Usr.lng("Password")), gbc);
        init(fldPassword, D_Usr.lng("User password"));
        fldPassword.setColumns(20);
        set(gbc, 1, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(9, 0, 6, 0));
        add(fldPassword, gbc);
    }

    @Override
    public void initFacets() {
        addVisualFacet(new VisualFacetJTextComponent(ds("ATH").de("PSW"), fldPassword));
    }

    @Override
    public void initRules() {
        // The same element the facet binds, so the rule checks what was typed in the field.
        DataField password = ds("ATH").de("PSW");
        password.addRule(new R_UserPassCheck(), KernelEventConstants.DATA_VERIFY);
    }

    @Override
    protected boolean isBackgroundPaneUsed() {
        return true;
    }
}
