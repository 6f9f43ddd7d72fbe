package so.kernel.services.binder.client.rules;

import so.kernel.client.DesktopMain;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.services.binder.D_Binder;
import so.swing.devel.LibDocumentChooser;

/**
 * Handles chooser events 2025, 2026 and 2027, writing the picked path as a dotted class name to
 * DOM, SRV or CLT.
 */
public class R_SelectFile extends Rule {

    @Override
    public void apply(KernelEvent e) {

        D_Binder binder = (D_Binder) e.getSource();
        DataSet ide = binder.ds("IDE");
        DataField d = null;

        // 2025: choose document, 2026: choose server, 2027: choose client
        if (e.getID() == 2025)
            d = ide.de("DOM");
        if (e.getID() == 2026)
            d = ide.de("SRV");
        if (e.getID() == 2027)
            d = ide.de("CLT");

        String name = null;
        if (e.getID() == 2025) {
            name = LibDocumentChooser.chooseDocument(DesktopMain.sharedInstance());
            if (name == null) {
                return;
            }
            ide.de("DOMF").tryToSetContent(name);
        }
        if (e.getID() == 2026) {
            name = LibDocumentChooser.chooseDocumentServer(DesktopMain.sharedInstance());
            if (name == null) {
                return;
            }

            DataField f = ide.de("NAM");
            if (f.getString("").length() == 0) {

                // Drops a six-character suffix such as ".class", then the path and an "S_" prefix.
                // For example, "pkg/S_Orders.class" gives "Orders".
                String r = name.substring(0, name.length() - 6);
                r = r.replace('\\', '/');
                // Select class name with path and remove path from file name
                r = r.replaceAll("(.*)\\/", "");
                if (r.startsWith("S_"))
                    r = r.substring(2);
                f.tryToSetContent(r);
            }

            String moduleName = LibDocumentChooser.getManifestModuleName();

            // This runs even when NAM was already filled. A name with no space gets the module
            // name, if the library has one, prepended, so "Orders" becomes "MOD Orders", as
            // R_FinalVerify requires.
            if(moduleName != null && f.getString("").trim().indexOf(' ')==-1) {
                f.setString(moduleName+" "+f.getString(""));
            }
        }
        if (e.getID() == 2027) {
            name = LibDocumentChooser.chooseDocumentClient(DesktopMain.sharedInstance());
            if (name == null) {
                return;
            }
        }
        // Slashes of either kind become dots, so "pkg/S_Orders.class" gives "pkg.S_Orders".
        String cn = name.replace('\\', '.').replace('/', '.');
        if (cn.endsWith(".class"))
            cn = cn.substring(0, cn.length() - 6);
        d.setString(cn);

    }
}
