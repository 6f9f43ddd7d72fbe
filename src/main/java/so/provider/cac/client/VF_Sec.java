/*
 * Security form whose only page is a VP_Security instance, created when the pages initialise.
 */
package so.provider.cac.client;

import so.kernel.client.VisualForm;
import so.provider.cac.D_Cac;

public class VF_Sec extends VisualForm {

    public VF_Sec() {
	setName(D_Cac.lng("Security"));
    }

    protected void initializePages() {
        VP_Security vpSec = new VP_Security();
	addPage(vpSec);
    }

}
