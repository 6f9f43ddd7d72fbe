package so.provider.usr.client;

import so.provider.usr.D_Usr;

/**
 * The server page of the preferences form: its title stripe.
 */
public class VP_Svr extends VP_Prf {

    public VP_Svr() {
        super(D_Usr.lng("Server"));
    }
}
