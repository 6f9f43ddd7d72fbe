package so.kernel.client;

import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import so.kernel.core.AbstractOperation;
import so.kernel.core.Data;
import so.kernel.core.DataSet;

/**
 * A folder of the desktop's menu, made from the client class that the server names for it: a
 * menu of its binders, each with the operations that start from the menu.
 */
public class ClientFolder {

    /** The folder's menu; its items are kept by operation. */
    JMenu createMenu(DataSet folder, Map<AbstractOperation, JMenuItem> items) {
        JMenu menu = new JMenu(folder.getName());
        for (Data binder : folder.getChildren()) {
            if (binder instanceof DataSet) {
                JMenu binderMenu = new JMenu(binder.getName());
                for (AbstractOperation op : DesktopMain.getServer()
                        .getOperations(((DataSet) binder).de("ID").getInt(0))) {
                    if (op.startsFromMenu()) {
                        JMenuItem item = new JMenuItem(op.getHumanName());
                        item.addActionListener(e -> DesktopMain.sharedInstance().start(op));
                        binderMenu.add(item);
                        items.put(op, item);
                    }
                }
                menu.add(binderMenu);
            }
        }
        return menu;
    }
}
