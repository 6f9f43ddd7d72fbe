package so.provider.usr.client;

import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

/**
 * Saves the changed keyboard shortcuts of the profile, asking first, when another page is chosen.
 */
public class KR_SaveShortcuts extends Rule {

    private final VD_UsrProp profile;

    public KR_SaveShortcuts(VD_UsrProp profile) {
        this.profile = profile;
    }

    @Override
    protected void apply(KernelEvent e) {
        profile.saveShortcuts();
    }
}
