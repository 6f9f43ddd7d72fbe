package so.kernel.services.shortcut;

import java.util.List;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.Document;

/**
 * A desktop shortcut to a binder: the binder (its name and id) and the operations of it that the
 * shortcut offers (SYS/OPS), its description, icon and skin class, the translation of the
 * description (TRAN), and TSC, which the skin class button follows.
 */
public class D_Shortcut extends Document {

    public D_Shortcut() {
        super("D_Shortcut");
        getKeys().add("ID");
        DataSet sys = getNormal().seg("SYS");
        sys.add("BINDERNAME");
        sys.add("BINDERID");
        sys.add("OPS");
        DataSet vs = getNormal().seg("VS");
        vs.add("DESC");
        vs.add("ICON");
        vs.add("SKIN");
        add("TRAN");
        add("TSC");
    }

    /** Keeps the binder's operations that the shortcut offers (null for none). */
    public void setBinOps(List ops) {
        ds("SYS").de("OPS").tryToSetContent(ops);
    }

    public static String lng(String key) {
        return IntlObj.createMessage("Shortcut", key);
    }
}
