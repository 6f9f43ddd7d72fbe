package so.provider.mailrole;

import java.util.Enumeration;
import java.util.TreeSet;

import so.i18n.IntlObj;
import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.SubDataSet;

/**
 * The mail roles of the installation: for each business unit (0 for the default), its roles
 * joined by @ in RLS. TCB holds the unit shown, first the default. The roles edited as OPS rows
 * are written back into RLS before the document is sent.
 */
public class D_MailRole extends Document {

    public D_MailRole() {
        super("D_MailRole");
        getKeys().add("ID");
        add("TCB", 0);
        getNormal().itm("RLS", new DS_Roles());
        addRule(e -> writeRoles(), KernelEventConstants.FINAL_ACTION_REQUESTED, 1000);
    }

    /** Each unit's RLS from its OPS rows: ALL alone when chosen. */
    private void writeRoles() {
        for (Enumeration<?> rows = ((SubDataSet) ds("RLS")).getAllElements(); rows.hasMoreElements();) {
            DataSet row = (DataSet) rows.nextElement();
            DataSet ops = row.ds("TMP").ds("OPS");
            if (ops != null) {
                TreeSet<String> roles = new TreeSet<>();
                for (Data op : ops.getChildren()) {
                    roles.add(((DataSet) op).de("NAM").getString());
                }
                row.de("RLS").tryToSetContent(roles.contains("ALL") ? "ALL" : String.join("@", roles));
            }
        }
    }

    public static String lng(String key) {
        return IntlObj.createMessage("MailRole", key);
    }
}
