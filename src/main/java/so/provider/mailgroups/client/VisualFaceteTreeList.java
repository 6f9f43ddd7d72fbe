/*
 * Visual facet linking a data element to a TreeList. The element's value, a list of nodes, is
 * pushed into the tree when the facet is built and on each update. updateData writes all of the
 * tree's current nodes back. A null value leaves the tree unchanged.
 */
package so.provider.mailgroups.client;

import java.util.ArrayList;

import so.kernel.core.Data;
import so.kernel.core.client.facets.AbstractVisualFacet;
import so.swing.treelist.TreeList;

public class VisualFaceteTreeList extends AbstractVisualFacet<TreeList> {
    public VisualFaceteTreeList(Data data, TreeList treeList) {
        super(data, treeList);
        Object value = getValue();
        if (value!=null) {
            updateComponent(value);
        }
    }

    protected void updateComponent(Object value) {
        if (component==null)
            return;
        if (value!=null) {
            component.setTreeNodes((ArrayList)value);
        }
    }

    protected void updateData() {
        setValue(getComponent().getAllNodes());
    }

    public String typeVerification(Object value){
        return null;
    }
}
