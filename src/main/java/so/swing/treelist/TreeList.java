/*
 * Shows a JTree with a hidden root and buttons that add, remove and rename nodes, with names
 * edited in the tree itself. setTreeNodes rebuilds the tree from a flat NodeInfo list without
 * firing. Each add, each removal and each committed rename fires "value" with getAllNodes, which
 * flattens the tree again with fresh ids. Ids are therefore positions, not lasting identities, so
 * callers match nodes by order rather than by the ids they sent in.
 */
package so.swing.treelist;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A titled tree of named nodes that the user can add to, remove from and rename in place. After
 * every edit it fires the bound property "value" with the nodes of {@link #getAllNodes()}.
 */
public class TreeList extends JPanel {

    private final DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
    private final DefaultTreeModel model = new DefaultTreeModel(rootNode) {
        // Committed in-place edits come through here, so renames are reported too.
        @Override
        public void valueForPathChanged(TreePath path, Object newValue) {
            super.valueForPathChanged(path, newValue);
            fireValueChange();
        }
    };
    private final JTree tree = new JTree(model);
    private final JButton addButton = new JButton("Add");
    private final JButton removeButton = new JButton("Remove");
    private final JButton renameButton = new JButton("Rename");
    private final String newNodeLabel;

    public TreeList(Object root, String title, String newNodeLabel) {
        super(new BorderLayout());
        this.newNodeLabel = newNodeLabel;
        // The root only holds the top-level nodes; root handles let those be expanded.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setEditable(true);
        // When editing is interrupted, for example by selecting another node, the typed name is
        // kept instead of dropped.
        tree.setInvokesStopCellEditing(true);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        addButton.addActionListener(e -> addNode());
        removeButton.addActionListener(e -> removeSelectedNode());
        renameButton.addActionListener(e -> renameSelectedNode());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(addButton);
        buttons.add(removeButton);
        buttons.add(renameButton);
        setBorder(BorderFactory.createTitledBorder(title));
        add(new JScrollPane(tree), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    public void setEditable(boolean editable) {
        tree.setEditable(editable);
        addButton.setEnabled(editable);
        removeButton.setEnabled(editable);
        renameButton.setEnabled(editable);
    }

    /** Commits the name being edited, if there is one. */
    public void stopEditing() {
        tree.stopEditing();
    }

    /**
     * Rebuilds the tree from a flat list in any order; a node whose parent is not in the list
     * goes to the top level.
     */
    public void setTreeNodes(ArrayList<NodeInfo> nodes) {
        // Drops any open edit without committing it, so no rename is reported for the old tree.
        tree.cancelEditing();
        rootNode.removeAllChildren();
        if (nodes != null) {
            // All nodes are made first, so a parent listed after its child is still found.
            Map<Integer, DefaultMutableTreeNode> byId = new HashMap<>();
            for (NodeInfo info : nodes) {
                byId.put(info.getId(), new DefaultMutableTreeNode(info.getName()));
            }
            for (NodeInfo info : nodes) {
                DefaultMutableTreeNode node = byId.get(info.getId());
                // A parent id missing from the list, including -1, puts the node at the top level.
                DefaultMutableTreeNode parent = byId.getOrDefault(info.getParentId(), rootNode);
                // Attaching would fail when the parent lies in the node's own subtree. With 1
                // under 2 and 2 under 1, node 1 joins 2, then 2 would join its own child, so 2
                // goes to the top level instead.
                if (node.isNodeDescendant(parent)) {
                    parent = rootNode;
                }
                parent.add(node);
            }
        }
        model.reload();
        // getRowCount grows as rows expand, so the loop also opens the children it reveals and
        // expands the whole tree.
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
        // the layouts above, not yet shown, keep the sizes they took for the tree before
        for (Container c = this; c != null; c = c.getParent()) {
            c.invalidate();
        }
    }

    /**
     * Returns the whole tree in pre-order, numbered afresh from 1.
     */
    public ArrayList<NodeInfo> getAllNodes() {
        ArrayList<NodeInfo> nodes = new ArrayList<>();
        collectChildren(rootNode, -1, nodes);
        return nodes;
    }

    private void collectChildren(DefaultMutableTreeNode parent, int parentId,
            ArrayList<NodeInfo> nodes) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
            // The id is the node's 1-based pre-order position: top-level A with child B, then C,
            // give A=1, B=2 with parent 1, and C=3 with parent -1.
            int id = nodes.size() + 1;
            nodes.add(new NodeInfo(id, parentId, String.valueOf(child.getUserObject())));
            collectChildren(child, id, nodes);
        }
    }

    private void addNode() {
        TreePath selected = tree.getSelectionPath();
        // With nothing selected the new node goes at the top level; otherwise it becomes the
        // selected node's last child.
        DefaultMutableTreeNode parent = rootNode;
        if (selected != null) {
            parent = (DefaultMutableTreeNode) selected.getLastPathComponent();
        }
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(newNodeLabel);
        model.insertNodeInto(node, parent, parent.getChildCount());
        fireValueChange();
        TreePath path = new TreePath(node.getPath());
        tree.scrollPathToVisible(path);
        tree.setSelectionPath(path);
        // Editing starts at once so the default label can be typed over; committing it fires a
        // second value change.
        tree.startEditingAtPath(path);
    }

    private void removeSelectedNode() {
        TreePath selected = tree.getSelectionPath();
        if (selected == null) {
            return;
        }
        // A pending name is committed first, while its node is still in the tree.
        tree.stopEditing();
        model.removeNodeFromParent((DefaultMutableTreeNode) selected.getLastPathComponent());
        fireValueChange();
    }

    private void renameSelectedNode() {
        TreePath selected = tree.getSelectionPath();
        if (selected != null) {
            tree.startEditingAtPath(selected);
        }
    }

    private void fireValueChange() {
        // With an old value of null the event is always delivered, even when the list equals the
        // last one.
        firePropertyChange("value", null, getAllNodes());
    }
}
