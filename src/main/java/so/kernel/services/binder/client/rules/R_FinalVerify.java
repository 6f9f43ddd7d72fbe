/*
 * Only for operations started in a library, requires the binder name IDE/NAM to begin with the
 * manifest module name and a space, and sets an error on the field otherwise. With module "MOD",
 * the name "MOD Orders" passes and "Orders" fails.
 */
package so.kernel.services.binder.client.rules;

import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.services.binder.D_Binder;
import so.swing.devel.LibDocumentChooser;

public class R_FinalVerify extends Rule {
    
    @Override
public void apply(KernelEvent e) {
        
        D_Binder binder = (D_Binder)  e.getSource();
        DataSet  ide    = binder.ds("IDE");

        if(binder.getStartedOperation().inLibrary()) {

            String moduleName = LibDocumentChooser.getManifestModuleName();
            // With no module name, the placeholder text takes its place in both the check and the
            // message, so a typical name fails and the message still reads sensibly.
            if(moduleName == null || moduleName.length()==0) {
                moduleName = "the module name";
            }

            DataField f = ide.de("NAM");
            if(!f.getString("").startsWith(moduleName+" ")) {
                setError(f,D_Binder.lngI18n("The identificator must start with {0}, followed by space.",new Object[] {moduleName}));
            }
        }
    }
}
