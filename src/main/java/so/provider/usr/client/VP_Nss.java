package so.provider.usr.client;

import so.provider.usr.D_Usr;

/**
 * The name service page of the preferences form: its title stripe.
 */
public class VP_Nss extends VP_Prf {

    public VP_Nss() {
        super(D_Usr.lng("Name service"));
    }
}
