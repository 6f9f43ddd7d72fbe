package so.kernel.services.shortcut.client.rules;

import java.io.File;

import so.kernel.client.DesktopMain;
import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.services.shortcut.D_Shortcut;
import so.swing.devel.LibDocumentChooser;

/**
 * This rule executes the file system utilities to choose a file and set it to
 * current doc field.
 */
public class R_SelectFile
    extends Rule {

  /**
   * Apply method open the file dialog, select the file then set its class name
   * to the skin field.
   */
  public void apply(KernelEvent e) {
    // get the Source for DataField SKIN
    D_Shortcut shortcut = (D_Shortcut)e.getSource();
    DataField d = shortcut.ds("VS").de("SKIN");
    // Without a SKIN field no dialog is shown.
    if (d == null) {
      return;
    }

    // select the proper file
    String fname = LibDocumentChooser.chooseVisualDocument(
        DesktopMain.sharedInstance());
    // A null name from the chooser leaves the field unchanged.
    if (fname != null) {
      File file = new File(fname);
      String name = file.getPath();
      // Both separator kinds become dots and a trailing ".class" is dropped, e.g. "so/a/B.class"
      // gives "so.a.B".
      String cn = name.replace('/', '.');
      cn = cn.replace('\\', '.');

      if (cn.endsWith(".class")) {
        // 6 is the length of ".class".
        cn = cn.substring(0, cn.length() - 6);
      }

      d.setString(cn);
    }
  }

  /**
   * True when ancestorClass equals currentClass or is one of its superclasses or interfaces.
   * Classes are loaded without being initialized, and a null or unknown name gives false.
   */
  boolean isSuperClass(String currentClass, String ancestorClass) {
    if (currentClass == null || ancestorClass == null) {
      return false;
    }
    try {
      Class current = Class.forName(currentClass, false, getClass().getClassLoader());
      Class ancestor = Class.forName(ancestorClass, false, getClass().getClassLoader());
      return ancestor.isAssignableFrom(current);
    }
    catch (ClassNotFoundException cne) {
      return false;
    }
  }

}
