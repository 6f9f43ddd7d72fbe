package so.kernel.services.binder;

import java.util.List;

import so.i18n.IntlFormat;
import so.kernel.core.DataSet;
import so.kernel.core.Document;

/**
 * A binder: its name, its document class (and class file), its server class and its client
 * class; OPS holds the operations of its server class.
 */
public class D_Binder extends Document {

    public D_Binder() {
        super("D_Binder");
        getKeys().add("ID");
        DataSet ide = getNormal().seg("IDE");
        for (String field : new String[]{"NAM", "DOM", "DOMF", "SRV", "CLT"}) {
            ide.add(field);
        }
        getNormal().add("OPS");
    }

    /** Keeps the operations of the binder's server class (null for none). */
    public void setBinOps(List ops) {
        getNormal().de("OPS").tryToSetContent(ops);
    }

    public static String lngI18n(String pattern, Object[] args) {
        return IntlFormat.createMessage("Binders", pattern, args);
    }
}
