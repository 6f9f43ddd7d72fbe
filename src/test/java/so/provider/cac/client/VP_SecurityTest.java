package so.provider.cac.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import so.kernel.client.KVisualDocument;
import so.kernel.client.VisualForm;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.swing.KTextField;

class VP_SecurityTest {

    private final Document doc = new Document("D_Cac");
    private final DataSet sec = doc.getNormal().seg("SEC");
    private VP_Security page;

    VP_SecurityTest() throws Exception {
        for (String name : new String[]{"PMIN", "PMAX", "EDAY", "EWAR", "OPC", "CDT", "CLC", "CUC", "CSY", "DWH"}) {
            sec.add(name);
        }
        SwingUtilities.invokeAndWait(() -> {
            page = new VP_Security();
            VisualForm form = new VisualForm() {
                @Override
                protected void initializePages() {
                    addPage(page);
                }
            };
            KVisualDocument window = new KVisualDocument() {
                @Override
                protected void initializeForms() {
                    addForm(form);
                }
            };
            window.initialize(doc);
        });
        flush();
    }

    private static void flush() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }

    private <T> List<T> controls(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Container) {
                controls((Container) child, type, found);
            }
        }
        return found;
    }

    @Test
    void fieldsAndControlsStayInStepAndErrorsShow() throws Exception {
        List<KTextField> fields = controls(page, KTextField.class, new ArrayList<>());
        KTextField min = fields.get(0);
        KTextField max = fields.get(1);
        SwingUtilities.invokeAndWait(() -> {
            min.setText("");
            min.replaceSelection("1a2b3");
            min.postActionEvent();
        });
        assertEquals("12", min.getText());
        assertEquals("12", sec.de("PMIN").getContent());

        sec.de("PMAX").setString("5");
        flush();
        assertEquals("5", max.getText());
        assertEquals("Password maximum lenght must be greater than minimum length.", max.getToolTipText());
        assertNotEquals(fields.get(2).getBackground(), max.getBackground());

        SwingUtilities.invokeAndWait(() -> {
            max.setText("20");
            max.postActionEvent();
        });
        flush();
        assertEquals("Password maximum characters", max.getToolTipText());
        assertEquals(fields.get(2).getBackground(), max.getBackground());

        JCheckBox digit = controls(page, JCheckBox.class, new ArrayList<>()).get(2);
        SwingUtilities.invokeAndWait(digit::doClick);
        assertTrue((Boolean) sec.de("CDT").getContent());
    }
}
