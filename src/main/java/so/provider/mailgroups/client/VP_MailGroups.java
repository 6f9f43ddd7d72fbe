/*
 * Admin page that shows mail groups as a tree under a title stripe. The constructor builds the
 * controls. initFacets loads the GROUPS node list into the tree and binds it to GROUPS through
 * VisualFaceteTreeList, which copies the tree's nodes back on update. initRules commits a pending
 * edit before final verification.
 */
package so.provider.mailgroups.client;

import java.util.ArrayList;

import javax.swing.BoxLayout;

import so.kernel.core.KernelEventConstants;
import so.kernel.services.client.util.AbstractAdminVisualPage;
import so.provider.mailgroups.D_MailGroups;
import so.swing.treelist.NodeInfo;
import so.swing.treelist.TreeList;

/**
 * VP_MailGroups.
 *
 */
public class VP_MailGroups extends AbstractAdminVisualPage {
    private TreeList treeList;


//Constructors

    public VP_MailGroups() {
        initVisualControls();
    }

//Visual Controlls

    @Override
    public void initVisualControls() {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        add(createTitleStripe(D_MailGroups.lng("Email Lists")));
        treeList = new TreeList(null, D_MailGroups.lng("Mail groups"), D_MailGroups.lng("new group"));
        add(treeList);
    }

    public void initFacets() {
        // The tree is editable only when the document was started by an operation named "Open",
        // compared ignoring case.
        treeList.setEditable(isUpdateOperation());
        ArrayList<NodeInfo> groups = (ArrayList) de("GROUPS").getContent();
        treeList.setTreeNodes(groups);
        VisualFaceteTreeList facete = new VisualFaceteTreeList(de("GROUPS"), treeList);
        addVisualFacet(facete);
    }

    /** A name still being edited in the tree is committed before the document is sent. */
    @Override
    public void initRules() {
        getDocument().addRule(e -> treeList.stopEditing(), KernelEventConstants.DOCUMENT_FINAL_VERIFICATION);
    }

  private boolean isUpdateOperation(){
      String operationName = getVisualDocument().getDocument().getStartedOperation().getName();
      return operationName.equalsIgnoreCase("Open");
    }

}
