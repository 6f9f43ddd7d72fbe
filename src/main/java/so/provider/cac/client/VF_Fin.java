/*
 * Financial form built from two pages, VP_Fin and then VP_FinAdd, and that order sets their
 * sequence.
 */
package so.provider.cac.client;

import so.kernel.client.VisualForm;
import so.provider.cac.D_Cac;

public class VF_Fin extends VisualForm {

    public VF_Fin() {
	setName(D_Cac.lng("Financial"));
    }

    public void initializePages() {
	VP_Fin vp_Fin = new VP_Fin();
	addPage(vp_Fin);
        VP_FinAdd vp_FinAdd = new VP_FinAdd();
        addPage(vp_FinAdd);
    }
}
