package so.provider.usr;

import so.i18n.IntlObj;
import so.kernel.core.AttachedFinderInfo;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.provider.cac.D_Cac;

/**
 * A user: login and account (its code, picked in the accounts' finder, and holder name), personal
 * data, photo and fingerprints, the business units of the user's function, and the password.
 */
public class D_Usr extends Document {

    public D_Usr() {
        this("D_Usr");
    }

    protected D_Usr(String name) {
        super(name);
        getKeys().add("ID");
        DataSet ide = getNormal().seg("IDE");
        ide.add("NAM");
        DataSet cac = ide.seg("CAC");
        cac.add("COD").setAttachedFinder(new AttachedFinderInfo(D_Cac.class.getName()));
        cac.add("NAM");
        DataSet dat = getNormal().seg("DAT");
        for (String field : new String[]{"FUL", "ADD", "ZIP", "CIT", "TEL", "GSM", "FAX", "EML"}) {
            dat.add(field);
        }
        dat.seg("CTY").add("NAM");
        DataSet bio = getNormal().seg("BIO");
        bio.add("PHT");
        bio.add("FNG");
        getNormal().seg("EMP").itm("BUS", new D_Cac.BU());
        getNormal().seg("ATH").add("PSW");
    }

    public static String lng(String key) {
        return IntlObj.createMessage("Usr", key);
    }
}
