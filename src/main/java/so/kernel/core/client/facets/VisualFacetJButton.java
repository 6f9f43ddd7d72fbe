package so.kernel.core.client.facets;

import javax.swing.AbstractButton;

import so.kernel.core.DataField;

/**
 * A button that is enabled as its field is.
 */
public class VisualFacetJButton<T extends AbstractButton> extends AbstractVisualFacet<T> {

    public VisualFacetJButton(DataField data, T button) {
        super(data, button);
    }
}
