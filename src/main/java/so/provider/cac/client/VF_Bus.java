/*
 * Form titled with the localized "Business organization" text, holding a single business-structure
 * page.
 */
package so.provider.cac.client;

import so.kernel.client.VisualForm;
import so.provider.cac.D_Cac;

public class VF_Bus extends VisualForm {

    public VF_Bus() {
        setName(D_Cac.lng("Business organization"));
    }

    public void initializePages() {
        VP_Bus vp_Bus = new VP_Bus();
        addPage(vp_Bus);
    }
}
