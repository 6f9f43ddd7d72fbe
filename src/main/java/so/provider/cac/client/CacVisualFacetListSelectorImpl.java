/*
 * Links two list selectors so that items placed in one selector's destination list become disabled
 * in the partner's source list, and become enabled again when they are freed. Calling register
 * links both sides and seeds each disabled set through initDisabled. After that, a list data
 * listener on each model sends added or removed intervals to the partner's otherUsed or
 * otherFreed. updateModel rebuilds both sides and then recomputes the disabled set. A name stays
 * disabled only while its ID is in the partner's restricted getCacBUs set.
 */
package so.provider.cac.client;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import so.kernel.client.KListSelector;
import so.kernel.core.DataSet;
import so.kernel.core.DefaultReferenceModel;
import so.kernel.core.SubDataSet;
import so.provider.usr.client.VisualFacetListSelectorImpl;
import so.swing.model.ListSelectorModel;
import so.swing.model.ListSorter;
import so.util.concurrent.LazyInit;

class CacVisualFacetListSelectorImpl extends VisualFacetListSelectorImpl {

    /**
     * Partner selector, null until register runs; while it is null, intervals are not forwarded
     * and updateModel does not recurse.
     */
    private CacVisualFacetListSelectorImpl other;
    /**
     * Supplies both the base reference model and the NAM to ID pairs used when filtering disabled
     * names.
     */
    private final VP_CacBUs.RestrictedBUs rbus;

    CacVisualFacetListSelectorImpl(SubDataSet data, KListSelector selector, VP_CacBUs.RestrictedBUs reference, String viewField) {
        super(data, selector, reference.getModel(), viewField);
        this.rbus = reference;
    }

    @Override
    public void uninstallFacet() {
        super.uninstallFacet();
        // Drops the inherited reference once the facet is uninstalled.
        reference = null;
    }

    /**
     * Links both directions before either initDisabled call, because each call reads the partner's
     * model and would return early without it.
     */
    void register(CacVisualFacetListSelectorImpl other) {
        this.other = other;
        other.other = this;
        this.initDisabled();
        other.initDisabled();
    }

    /**
     * Returns null when there is no component or its model is not this class's model type; callers
     * then do nothing.
     */
    private CacReferenceListSelectorModelImpl getCacModel() {
        KListSelector selector = getComponent();
        if(selector == null) return null;
        ListSelectorModel model = selector.getModel();
        if(model instanceof CacReferenceListSelectorModelImpl) {
            return (CacReferenceListSelectorModelImpl) model;
        }
        return null;
    }

    @SuppressWarnings("element-type-mismatch")
    private void initDisabled() {
        CacReferenceListSelectorModelImpl model = this.getCacModel();
        if(model == null) return;
        CacReferenceListSelectorModelImpl otherModel = other.getCacModel();
        if(otherModel == null) return;
        DefaultListModel listModel = (DefaultListModel) model.getSourceListModel();
        DefaultListModel otherListModel = (DefaultListModel) otherModel.getDestinationListModel();
        model.getDisabled().clear();
        for(int i = 0; i < listModel.getSize(); ++i) {
            Object val = listModel.get(i);
            if(otherListModel.contains(val)) {
                model.getDisabled().add((String) val);
            }
        }
        // The ID filter is skipped when nothing was disabled.
        if(!model.getDisabled().isEmpty()) {
            // Copied into a HashSet so that each contains check below is a hash lookup.
            Set<Number> cacBUs = new HashSet<>(this.other.rbus.getCacBUs());
            List<DataSet> bus = this.rbus.getBUs();
            // Maps each BU's NAM value to its ID; if two BUs share a name, the later one wins.
            Map<String,Number> bmap = new HashMap<>();
            for(DataSet ds : bus) {
                bmap.put((String) ds.getData("NAM").getContent(), (Number) ds.getData("ID").getContent());
            }
            // Removes through the iterator so the set can change during the loop.
            for(Iterator<String> it = model.getDisabled().iterator(); it.hasNext();) {
                String name = it.next();
                Number id = bmap.get(name);
                if(!cacBUs.contains(id)) {
                    it.remove();
                }
            }
        }
        // Refreshes even when the set is empty, so names that were disabled before show as enabled
        // again.
        model.refresh();
    }
    
    /**
     * Per-thread guard against mutual recursion. A.updateModel sets A's flag and calls
     * B.updateModel, which sets B's flag and calls A.updateModel; that call returns at once, so B
     * and then A each run initDisabled a single time.
     */
    private final ThreadLocal<Boolean> tlUpdateModel = new ThreadLocal<>();

    @Override
    protected void updateModel() {
        if(tlUpdateModel.get() != null) return;
        tlUpdateModel.set(Boolean.TRUE);
        try {
            super.updateModel();
            if(other != null) {
                other.updateModel();
                this.initDisabled();
            }
        } finally {
            // Cleared in finally so an exception does not leave later updates blocked.
            tlUpdateModel.set(null);
        }
    }

    @Override
    protected ReferenceListSelectorModelImpl createModel(Properties substitute) {
        // Supplies the subclass model so that getCacModel finds it and the disabled logic applies.
        return new CacReferenceListSelectorModelImpl(reference, target, viewField, substitute);
    }

    /**
     * Called by the partner when it takes these names into its destination; disables them here and
     * repaints. Each element is cast to String.
     */
    private void otherUsed(Object[] elements) {
        KListSelector selector = getComponent();
        if(selector == null) return;
        ListSelectorModel model = selector.getModel();
        if(model instanceof CacReferenceListSelectorModelImpl) {
            CacReferenceListSelectorModelImpl cmodel = (CacReferenceListSelectorModelImpl) model;
            Set<String> disabled = cmodel.getDisabled();
            for(Object obj : elements) {
                disabled.add((String) obj);
            }
            cmodel.refresh();
        }
    }

    /**
     * Called by the partner when it releases these names; enables them here again.
     */
    private void otherFreed(Object[] elements) {
        KListSelector selector = getComponent();
        if(selector == null) return;
        ListSelectorModel model = selector.getModel();
        if(model instanceof CacReferenceListSelectorModelImpl) {
            CacReferenceListSelectorModelImpl cmodel = (CacReferenceListSelectorModelImpl) model;
            cmodel.getDisabled().removeAll(Arrays.asList(elements));
            cmodel.refresh();
        }
    }

    private class CacReferenceListSelectorModelImpl extends ReferenceListSelectorModelImpl {

        /**
         * Created as an empty HashSet on the first getDisabled call.
         */
        private final LazyInit<Set<String>> disabled = new LazyInit<>(new Callable<Set<String>>() {
            @Override
            public Set<String> call() {
                return new HashSet<>();
            }
        });
        /**
         * Per-model guard that ignores interval events fired while one is still being handled, so
         * forwarding and the base handling run once per change.
         */
        private boolean processing;

        CacReferenceListSelectorModelImpl(DefaultReferenceModel model, SubDataSet target, String name, Properties substitute) {
            super(model, target, name, substitute);
        }

        private Set<String> getDisabled() {
            return disabled.getValue();
        }

        protected ListDataListener createListDataListener() {
            return new ListDataHandler();
        }

        protected DefaultListModel createListModel() {
            return new DefaultListModelImpl();
        }

        /**
         * The disabled set affects only source-list rows. Other rows keep whatever the base class
         * reports.
         */
        @Override
        public boolean isEnabled(ListModel model, int index) {
            boolean b = super.isEnabled(model, index);
            if(b && model == getSourceListModel()) {
                Object obj = model.getElementAt(index);
                b = !getDisabled().contains(obj);
            }
            return b;
        }

        /**
         * Hiding applies only to the destination list.
         */
        public boolean supportHidden(ListModel model) {
            return model == getDestinationListModel();
        }

        public boolean isHidden(ListModel model, int index) {
            // For the destination, isEnabled returns the base result unchanged, so a row is hidden
            // exactly when the base class disables it.
            if(model == getDestinationListModel()) {
                return !isEnabled(model, index);
            }
            return false;
        }

        /**
         * The source list is a ListSorter that wraps a DefaultListModelImpl; the change event is
         * fired on that inner model.
         */
        private void refresh() {
            ListSorter sorter = (ListSorter) getSourceListModel();
            DefaultListModelImpl model = (DefaultListModelImpl) sorter.getModel();
            model.refresh();
        }

        private class ListDataHandler implements ListDataListener {

            @Override
            public void contentsChanged(ListDataEvent e) {
                contentsChangedImpl(e);
            }

            @Override
            public void intervalAdded(ListDataEvent e) {
                intervalAddedImpl(e);
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                intervalRemovedImpl(e);
            }
        }

        private void contentsChangedImpl(ListDataEvent event) {
            contentsChanged(event);
        }

        /**
         * An interval added to the source means items left this destination, so the partner frees
         * them. An interval added to the destination means the partner must disable them. Elements
         * at index0 through index1 are read from the list that fired, and the base intervalAdded
         * runs whether or not a partner exists.
         */
        private void intervalAddedImpl(ListDataEvent event) {
            if(processing) return;
            processing = true;
            try {
                if(CacVisualFacetListSelectorImpl.this.other != null) {
                    int si = event.getIndex0();
                    int ei = event.getIndex1();
                    if(fireBySource(event)) {
                        Object[] elements = getElements((DefaultListModel) getSourceListModel(), si, ei);
                        CacVisualFacetListSelectorImpl.this.other.otherFreed(elements);
                    } else {
                        Object[] elements = getElements((DefaultListModel) getDestinationListModel(), si, ei);
                        CacVisualFacetListSelectorImpl.this.other.otherUsed(elements);
                    }
                }
                intervalAdded(event);
            } finally {
                processing = false;
            }
        }

        /**
         * Mirrors intervalAddedImpl: removal from the source means the items moved to this
         * destination, so the partner disables them. Removal from the destination frees them in
         * the partner.
         */
        private void intervalRemovedImpl(ListDataEvent event) {
            if(processing) return;
            processing = true;
            try {
                if(CacVisualFacetListSelectorImpl.this.other != null) {
                    int si = event.getIndex0();
                    int ei = event.getIndex1();
                    if(fireBySource(event)) {
                        Object[] elements = getElements((DefaultListModel) getSourceListModel(), si, ei);
                        CacVisualFacetListSelectorImpl.this.other.otherUsed(elements);
                    } else {
                        Object[] elements = getElements((DefaultListModel) getDestinationListModel(), si, ei);
                        CacVisualFacetListSelectorImpl.this.other.otherFreed(elements);
                    }
                }
                intervalRemoved(event);
            } finally {
                processing = false;
            }
        }
    }

    /**
     * Lets refresh signal a change without altering the data, so views query isEnabled and
     * isHidden again.
     */
    private static class DefaultListModelImpl extends DefaultListModel {

        private static final long serialVersionUID = -8557194563977003775L;

        void refresh() {
            int size = getSize();
            // An empty list fires nothing, since the range 0 to size - 1 would be empty.
            if(size > 0) {
                fireContentsChanged(this, 0, size - 1);
            }
        }
    }
}
