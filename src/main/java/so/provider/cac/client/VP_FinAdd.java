package so.provider.cac.client;

import so.provider.cac.D_Cac;

/**
 * The financial address page: its title stripe.
 */
public class VP_FinAdd extends VP_Fin {

    public VP_FinAdd() {
        super(D_Cac.lng("Financial address"));
    }
}
