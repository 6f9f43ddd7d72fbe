/*
 * Identification form whose two pages are added in order: VP_Cac first, then VP_CacAdd.
 */
package so.provider.cac.client;

import so.kernel.client.VisualForm;
import so.provider.cac.D_Cac;

public class VF_Cac extends VisualForm {

    public VF_Cac() {
        setName(D_Cac.lng("Identification"));
    }

    public void initializePages() {
        VP_Cac vp_Cac = new VP_Cac();
        addPage(vp_Cac);
        VP_CacAdd vp_CacAdd = new VP_CacAdd();
        addPage(vp_CacAdd);
    }
}
