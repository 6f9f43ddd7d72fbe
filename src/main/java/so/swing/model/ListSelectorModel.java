package so.swing.model;

import javax.swing.ListModel;

/**
 * The model of a list selector: the values not chosen (source) and those chosen (destination), and
 * the moves between them.
 */
public interface ListSelectorModel {

    ListModel<Object> getSourceListModel();

    ListModel<Object> getDestinationListModel();

    /** Moves the enabled values at these source indices to the destination. */
    void moveToDestination(int[] indices);

    /** Moves the enabled values at these destination indices to the source. */
    void moveToSource(int[] indices);

    boolean isEnabled(ListModel<?> model, int index);

    boolean supportHidden(ListModel<?> model);

    boolean isHidden(ListModel<?> model, int index);

    /** Whether disabled values are shown greyed. */
    boolean isSupportAdvancedRender();
}
