/*
 * Checks that the class named in an enabled field is the ancestor given at construction or a
 * subclass or implementation of it, and marks the field with an error otherwise. Disabled fields
 * pass unchecked, and so do blank or whitespace-only values, since the value is trimmed first.
 */
package so.kernel.services.binder.client.rules;

import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

public class R_CheckClassFile extends Rule {

    private final String ancestorClassFileName;

    public R_CheckClassFile(String ancestorClassFileName) {
        this.ancestorClassFileName = ancestorClassFileName;
    }

    @Override
    public void apply(KernelEvent e) {

	DataField d = e.getDataField();
        if (!d.isEnabled()) {
            return;
        }

	String classFileName = d.getString("").trim();

        if (classFileName.length() == 0)
            return;

        // isAssignableFrom also holds when both names are the same class, so naming the ancestor
        // itself passes. A name that cannot be loaded gives false and draws the error.
        if (isSuperClass(classFileName, ancestorClassFileName))
            return;

        setError(d, "This class must be a descendant of " + ancestorClassFileName);

    }

    boolean isSuperClass(String currentClass, String ancestorClass) {
        if (currentClass == null || ancestorClass == null)
            return false;
        try {
            Class<?> current = Class.forName(currentClass, false, this.getClass().getClassLoader());
            Class<?> ancestor = Class.forName(ancestorClass, false, this.getClass().getClassLoader());
            return ancestor.isAssignableFrom(current);
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }
}
