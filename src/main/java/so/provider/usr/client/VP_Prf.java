/*
 * Places a single title stripe at the top of a border layout; the public constructor uses the
 * translated Preferences title and subclasses pass their own.
 */
package so.provider.usr.client;

import java.awt.BorderLayout;

import so.kernel.services.client.util.AbstractAdminVisualPage;
import so.provider.usr.D_Usr;

/**
 * A page of the preferences form: its title stripe.
 */
public class VP_Prf extends AbstractAdminVisualPage {

    public VP_Prf() {
        this(D_Usr.lng("Preferences"));
    }

    VP_Prf(String title) {
        setLayout(new BorderLayout());
        add(createTitleStripe(title), BorderLayout.NORTH);
    }

    @Override
    protected void initVisualControls() {
    }
}
