/*
 * Tests R_CheckClassFile alone, on a DOM field that must name a descendant of
 * java.util.AbstractList, so only JDK classes are needed. The rule runs on DATA_VERIFY, which each
 * setString with a new value raises.
 */
package so.kernel.services.binder.client.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEventConstants;

class R_CheckClassFileTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh field with the rule on
     * it.
     */
    private final DataField dom = new DataSet("IDE").add("DOM");

    R_CheckClassFileTest() {
        dom.addRule(new R_CheckClassFile("java.util.AbstractList"), KernelEventConstants.DATA_VERIFY);
    }

    @Test
    void aClassThatIsNoDescendantIsMarkedAndADescendantClearsIt() {
        dom.setString("java.util.HashMap");
        assertEquals(Data.ERROR, dom.getErrorStatus());
        assertEquals("This class must be a descendant of java.util.AbstractList", dom.getErrorMessage());
        // The spaces around the name are trimmed, and ArrayList passes.
        dom.setString(" java.util.ArrayList ");
        assertEquals(Data.VALID, dom.getErrorStatus());
        // A class that does not load is also marked.
        dom.setString("no.such.Class");
        assertEquals(Data.ERROR, dom.getErrorStatus());
    }

    @Test
    void blankAndDisabledFieldsPass() {
        dom.setString("  ");
        assertEquals(Data.VALID, dom.getErrorStatus());
        // Once the field is disabled it is not checked, so even HashMap passes.
        dom.setEnabled(false);
        dom.setString("java.util.HashMap");
        assertEquals(Data.VALID, dom.getErrorStatus());
    }
}
