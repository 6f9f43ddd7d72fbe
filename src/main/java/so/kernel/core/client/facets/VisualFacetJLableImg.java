/*
 * Only updateComponent is overridden and no listener is added, so the label follows its field and
 * nothing here writes back.
 */
package so.kernel.core.client.facets;

import javax.swing.ImageIcon;

import so.kernel.core.DataField;
import so.swing.KLabel;

/**
 * Shows the image whose bytes a field holds.
 */
public class VisualFacetJLableImg extends AbstractVisualFacet<KLabel> {

    public VisualFacetJLableImg(DataField data, KLabel label) {
        super(data, label);
    }

    @Override
    protected void updateComponent(Object value) {
        // Any value that is not a byte array, null included, clears the icon.
        component.setIcon(value instanceof byte[] ? new ImageIcon((byte[]) value) : null);
    }
}
