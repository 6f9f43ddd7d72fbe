package so.provider.mailrole;

import so.kernel.core.SubDocument;

/**
 * The mail roles of one business unit: its id, its roles joined by @, and TMP, where the window
 * keeps the roles as OPS rows while they are edited.
 */
public class DS_Roles extends SubDocument {

    public DS_Roles() {
        super("ROLES");
        add("ID");
        add("RLS");
        seg("TMP");
    }
}
