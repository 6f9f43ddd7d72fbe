package so.provider.cac;

import so.i18n.IntlFormat;
import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.SubDocument;

/**
 * A customer account: its identification (code, name, parent account), address, business
 * structure, password policy, and the business units that its users and power users may have.
 * TMP holds the code as loaded.
 */
public class D_Cac extends Document {

    public D_Cac() {
        super("D_Cac");
        getKeys().add("ID");
        DataSet ide = getNormal().seg("IDE");
        ide.add("COD");
        ide.add("NAM");
        ide.add("PAR");
        DataSet dat = getNormal().seg("DAT");
        dat.add("ADD");
        dat.add("ZIP");
        dat.add("CIT");
        dat.seg("CTY").add("NAM");
        DataSet bus = getNormal().seg("BUS");
        bus.add("COD");
        bus.add("DSC");
        DataSet sec = getNormal().seg("SEC");
        for (String name : new String[]{"PMIN", "PMAX", "EDAY", "EWAR", "OPC", "CDT", "CLC", "CUC", "CSY", "DWH"}) {
            sec.add(name);
        }
        DataSet auth = getNormal().seg("AUTH");
        auth.itm("USR", new BU());
        auth.itm("PUSR", new BU());
        seg("TMP").add("COD");
    }

    /** A business unit: its id and name. */
    public static class BU extends SubDocument {
        public BU() {
            super("BU");
            add("ID");
            add("NAM");
        }
    }

    public static String lng(String key) {
        return IntlObj.createMessage("Cac", key);
    }

    public static String lng(String pattern, Object[] args) {
        return IntlFormat.createMessage("Cac", pattern, args);
    }
}
