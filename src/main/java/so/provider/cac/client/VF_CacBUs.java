/*
 * Form named with the localized "Accesses" label, holding one VP_CacBUs page.
 */
package so.provider.cac.client;

import so.kernel.client.VisualForm;
import so.provider.cac.D_Cac;

public class VF_CacBUs extends VisualForm {

    public VF_CacBUs() {
        setName(D_Cac.lng("Accesses"));
    }

    public void initializePages() {
        VP_CacBUs vp_CacBUs = new VP_CacBUs();
        addPage(vp_CacBUs);
    }
}
