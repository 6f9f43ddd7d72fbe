package so.provider.mailrole;

import so.kernel.core.SubDocument;

/**
 * A mail role as the window edits it: its id and its name.
 */
public class DS_Ops extends SubDocument {

    public DS_Ops() {
        super("OPS");
        add("ID");
        add("NAM");
    }
}
