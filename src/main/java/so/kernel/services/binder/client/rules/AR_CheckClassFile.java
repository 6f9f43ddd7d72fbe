/*
 * Sends the value of an enabled, non-empty field to the server as middle event 2035. The value
 * travels in a document named after the binder, holding the binder's keys and a one-field normal
 * set, IDE/SRV, that carries the value. Multi-thread support is switched off in the constructor.
 */
package so.kernel.services.binder.client.rules;

import so.kernel.core.AsynchronousRule;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.services.binder.D_Binder;

public class AR_CheckClassFile extends AsynchronousRule {

    private final D_Binder doc;
    private final String old = "";

    public AR_CheckClassFile(D_Binder doc) {
        supportMultiThread(false);
        this.doc = doc;
    }

    @Override
    protected void perform(KernelEvent e) {
    
        DataField d = e.getDataField();
        
        if (!d.isEnabled()) {
            return;
        }
        
        String name = d.getString("");
        if (name.equals(""))
            return;

        DataSet keys = (DataSet) doc.getKeys().clone();

        
        DataSet normal = new DataSet("normal");
        // The normal set is built fresh, so only the chosen class name reaches the server, not the
        // rest of the binder's data.
        d = normal.seg("IDE").add("SRV");
        d.tryToSetContent(name);
        
        DataSet eventDoc = new DataSet(doc.getName());
        eventDoc.addData(keys);
        eventDoc.addData(normal);

        // 2035: server-side check of the selected server class
        doc.applyMiddleEvent(2035, eventDoc);

    }
    
    boolean isSuperClass(String currentClass, String ancestorClass) {
        if (currentClass == null || ancestorClass == null)
            return false;
        try {
            // Both classes are loaded through this class's loader without being initialized, which
            // is what the false argument means. An unknown name on either side gives false instead
            // of an exception.
            Class<?> current = Class.forName(currentClass, false, this.getClass().getClassLoader());
            Class<?> ancestor = Class.forName(ancestorClass, false, this.getClass().getClassLoader());
            return ancestor.isAssignableFrom(current);
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }
}
