package so.provider.usr;

/**
 * The signed-in user's own document, for the profile: a new password is sent with the old one, in
 * ATH/OPW.
 */
public class D_UsrProp extends D_Usr {

    public D_UsrProp() {
        super("D_UsrProp");
    }
}
