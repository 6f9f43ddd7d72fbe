/*
 * Checks that TestDecorator, once its static layout is set, adds an "Extra" form at index 0 and a
 * second page to the user form. The layout mode decides how the decorator's badge is placed. With
 * ADDING the badge takes grid row 0 and the page's own component at index 1 moves to row 1. With
 * FULL_CUSTOMIZE the page holds a single component and none of its text fields.
 */
package so.provider.usr.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.GridBagLayout;
import java.awt.Component;


import org.junit.jupiter.api.Test;

import so.kernel.client.KVisualDocument;
import so.kernel.client.TestDesktop;
import so.swing.KLabel;
import so.swing.KTextField;

class ClientUserDecoratorUtilTest {

    @Test
    void aDecoratorAddsAFormAndAPageAndPlacesItsControlsByTheLayoutMode() throws Exception {
        TestDesktop.connect();
        // The layout must be set before start, because the decorator reads this static field while
        // the window is built.
        TestDecorator.layout = ClientUserDecorator.PageLayout.ADDING;
        TestDesktop.start(2, 250);
        KVisualDocument w = TestDesktop.window();
        assertEquals(4, w.getVisualFormCount());
        assertEquals("Extra", w.getVisualFormAt(0).getName());
        assertEquals(2, w.getVisualFormAt(1).getVisualPageCount());
        VP_Usr page = (VP_Usr) w.getVisualFormAt(1).getVisualPageAt(0);
        GridBagLayout layout = (GridBagLayout) page.getLayout();
        KLabel badge = TestDesktop.find(page, KLabel.class, null);
        Component title = page.getComponent(1);
        assertEquals(0, layout.getConstraints(badge).gridy);
        assertEquals(1, layout.getConstraints(title).gridy);

        TestDecorator.layout = ClientUserDecorator.PageLayout.FULL_CUSTOMIZE;
        TestDesktop.start(2, 250);
        VP_Usr custom = (VP_Usr) TestDesktop.window().getVisualFormAt(1).getVisualPageAt(0);
        assertEquals(1, custom.getComponentCount());
        assertNull(TestDesktop.find(custom, KTextField.class, null));
    }
}
