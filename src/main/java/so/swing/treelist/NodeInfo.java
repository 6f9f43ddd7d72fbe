package so.swing.treelist;

import java.io.Serializable;

/**
 * One named node of a tree, pointing to its parent by id so that a whole tree can be kept as a
 * flat list. A top-level node has the parent id -1.
 */
public class NodeInfo implements Serializable {

    private final int id;
    private final int parentId;
    private final String name;

    public NodeInfo(int id, int parentId, String name) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
