/*
 * A page of the financial form that shows only a title; subclasses pass their own title.
 */
package so.provider.cac.client;

import so.provider.cac.D_Cac;

/**
 * A page of the financial form: its title stripe.
 */
public class VP_Fin extends AbstractCacVisualPage {

    private final String title;

    public VP_Fin() {
        this(D_Cac.lng("Financial data"));
    }

    VP_Fin(String title) {
        // This is set before initVisualControlsI18n, because initVisualControls reads it.
        this.title = title;
        initVisualControlsI18n();
    }

    @Override
    public void initVisualControls() {
        addTitleStripe(0, 4, 500, 24, title);
    }

    @Override
    protected boolean isBackgroundPaneUsed() {
        return true;
    }
}
