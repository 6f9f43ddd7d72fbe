/*
 * Drives the account security page (form 4, page 0 of operation 2030 in binder 1) and checks that
 * its text fields and checkboxes stay in step with the SEC data set in both directions. The text
 * fields are taken by position from findAll: 0 holds the minimum length, 1 the maximum, and 2 and
 * 3 feed the expiry rule whose error lands on EDAY. The test also checks that the cross-field
 * rules set an error, tooltip or background and clear it again once the values agree.
 */
package so.provider.cac.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;

import so.kernel.client.TestDesktop;
import so.kernel.client.VisualPage;
import so.kernel.core.DataSet;
import so.swing.KTextField;

class VP_SecurityTest {

    /**
     * Text goes in through replaceSelection, like typing, so the field's input filtering applies.
     * postActionEvent then commits it as Enter would, which is why the data element holds the
     * value straight after.
     */
    private static void type(KTextField field, String text) throws Exception {
        TestDesktop.edt(() -> {
            field.setText("");
            field.replaceSelection(text);
            field.postActionEvent();
        });
    }

    @Test
    void fieldsAndControlsStayInStepAndThePolicyRulesRefuseAndMend() throws Exception {
        TestDesktop.connect();
        TestDesktop.start(1, 2030);
        VisualPage page = TestDesktop.window().getVisualFormAt(4).getVisualPageAt(0);
        DataSet sec = page.getDocument().ds("SEC");
        List<KTextField> fields = TestDesktop.findAll(page, KTextField.class, new ArrayList<>());
        KTextField min = fields.get(0);
        KTextField max = fields.get(1);
        // The expected "12" shows that the letters are refused and the text stops at two
        // characters.
        type(min, "1a2b3");
        assertEquals("12", min.getText());
        assertEquals("12", sec.de("PMIN").getContent());

        // This goes the other way, from the data element to the field; flush lets the change reach
        // the field before the asserts. A maximum of 5 against a minimum of 12 breaks the rule,
        // and field 2 serves as the reference for a normal background.
        sec.de("PMAX").setString("5");
        TestDesktop.flush();
        assertEquals("5", max.getText());
        assertEquals("Password maximum lenght must be greater than minimum length.", max.getToolTipText());
        assertNotEquals(fields.get(2).getBackground(), max.getBackground());
        // A minimum of 3 makes the maximum of 5 valid again, so the plain tooltip and background
        // come back.
        type(min, "3");
        assertEquals("Password maximum characters", max.getToolTipText());
        assertEquals(fields.get(2).getBackground(), max.getBackground());

        type(fields.get(2), "5");
        type(fields.get(3), "10");
        assertEquals("Expire days value must be greater that expire warning.", sec.de("EDAY").getErrorMessage());
        type(fields.get(3), "4");
        assertNull(sec.de("EWAR").getErrorMessage());
        assertNull(sec.de("EDAY").getErrorMessage());

        List<JCheckBox> boxes = TestDesktop.findAll(page, JCheckBox.class, new ArrayList<>());
        // Clicking the first four boxes sets CDT and brings in a minimum-length rule that refuses
        // the current minimum of 3. Clicking box 3 again lifts that rule.
        for (int i = 0; i < 4; i++) {
            TestDesktop.edt(boxes.get(i)::doClick);
        }
        assertTrue((Boolean) sec.de("CDT").getContent());
        assertEquals("Password minimum lenght must be greater than 3", sec.de("PMIN").getErrorMessage());
        assertEquals(sec.de("PMIN").getErrorMessage(), min.getToolTipText());
        TestDesktop.edt(boxes.get(3)::doClick);
        assertNull(sec.de("PMIN").getErrorMessage());
    }
}
