package so.kernel.core.client.facets;

import java.beans.PropertyChangeListener;
import java.util.Properties;

import so.kernel.client.KListSelector;
import so.kernel.client.swing.model.ReferenceListSelectorModel;
import so.kernel.core.DefaultReferenceModel;
import so.kernel.core.SubDataSet;
import so.swing.model.ListSelectorModel;
import so.swing.model.ListSelectorSorter;

/**
 * Binds a list selector to the rows of a sub data set: the chosen values of a reference column are
 * the rows. The model does the row work; a change of the reference reloads it.
 */
public class VisualFacetListSelector extends AbstractVisualFacet<KListSelector> {

    protected final PropertyChangeListener roHandler = e -> {
        if ("reference".equals(e.getPropertyName())) {
            updateModel();
        }
    };
    private final DefaultReferenceModel reference;

    /** Without a reference, the subclass gives the selector its model. */
    public VisualFacetListSelector(SubDataSet data, KListSelector selector, DefaultReferenceModel reference,
            String viewField) {
        super(data, selector);
        this.reference = reference;
        if (reference != null) {
            selector.setModel(createModel(reference, data, viewField, null));
            reference.addPropertyChangeListener(roHandler);
        }
    }

    protected ListSelectorSorter createModel(DefaultReferenceModel reference, SubDataSet target, String viewField,
            Properties substitute) {
        return new ReferenceListSelectorModel(reference, target, viewField, substitute);
    }

    /** Reloads the selector's model from the reference. */
    protected void updateModel() {
        ListSelectorModel model = component.getModel();
        if (model instanceof ReferenceListSelectorModel) {
            ((ReferenceListSelectorModel) model).reload();
        }
    }

    @Override
    public void uninstallFacet() {
        if (reference != null) {
            reference.removePropertyChangeListener(roHandler);
        }
        super.uninstallFacet();
    }
}
