package so.provider.usr.client;

import so.provider.usr.D_Usr;

/**
 * The local settings page of the preferences form: its title stripe.
 */
public class VP_Lcl extends VP_Prf {

    public VP_Lcl() {
        super(D_Usr.lng("Local settings"));
    }
}
