package so.provider.mailgroups;

import java.util.ArrayList;

import so.i18n.IntlObj;
import so.kernel.core.Document;
import so.swing.treelist.NodeInfo;

/**
 * The e-mail groups of the installation, in GROUPS: a tree of nodes, groups at the top and their
 * members below.
 */
public class D_MailGroups extends Document {

    public D_MailGroups() {
        super("D_MailGroups");
        getKeys().add("ID");
        getNormal().add("GROUPS", new ArrayList<NodeInfo>());
    }

    public static String lng(String key) {
        return IntlObj.createMessage("MailGroups", key);
    }
}
