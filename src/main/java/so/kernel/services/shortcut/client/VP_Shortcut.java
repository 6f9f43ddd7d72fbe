/*
 * Builds and binds the admin page used to edit a shortcut, with a binder-name combo box,
 * description and icon fields with an icon chooser, and a skin class field with its own button.
 * The constructor lays out the controls. initFacets binds each control to a data element of the
 * D_Shortcut document's SYS or VS data set, and initRules hooks a header rule to the description.
 * The rOnly flag, worked out in initFacets from the document's started operation, decides which
 * facets are locked as always disabled. initFacets and initRules read getDocument(), so they need
 * the document to be attached first.
 */
package so.kernel.services.shortcut.client;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;

import so.kernel.client.KVisualDocument;
import so.kernel.core.AbstractOperation;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.OperationClass;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.AbstractVisualFacet;
import so.kernel.core.client.facets.VisualFacetChooseImageFile;
import so.kernel.core.client.facets.VisualFacetJButton;
import so.kernel.services.client.util.AbstractAdminVisualPage;
import so.kernel.services.shortcut.D_Shortcut;
import so.swing.KButton;
import so.swing.KComboBox;
import so.swing.KTextField;

/**
 * The visual page used to edit a shortcut.<br>
 */

public class VP_Shortcut
    extends AbstractAdminVisualPage {

  // Controls.

  /**
   * binder name
   */
  private final transient KComboBox fldBinderName = new KComboBox() {
    // Keeps the combo's own width but takes its height from fldSkinClass, so the combo lines up
    // with the text fields. fldSkinClass is initialised after this field, so this relies on the
    // size being asked for only after construction.
    public Dimension getPreferredSize() {
      Dimension retval = super.getPreferredSize();
      Dimension p = fldSkinClass.getPreferredSize();
      return new Dimension(retval.width, p.height);
    }

  };

  /**
   * skin class for the interface of the doc
   */
  private final transient KTextField fldSkinClass = getKTextField();

  /**
   * image path
   */
  private final transient KTextField fldImage = getKTextField();

  /**
   * description
   */
  private final transient KTextField fldDescription = getKTextField();
  /**
   * Skin class picker button, created in initVisualControls.
   */
  private transient KButton btnSkinClass;

  /**
   * image selection button
   */
  private transient KButton btnImage;

  /**
   * Creates a new instance of VP_Shortcut.
   */
  public VP_Shortcut() {
    // The controls are laid out once, here; facets and rules are attached later by their own init
    // methods.
    initVisualControls();
  }

  // Visual methods.

  public void initVisualControls() {
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    setLayout(layout);
    // ---
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 4;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    // REMAINDER replaces the width of 4 set just above, so the title stripe spans every column to
    // the end of row 0.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(4, 0, 5, 0);
    add(createTitleStripe(D_Shortcut.lng("Document/Binder"),
                          new Insets(3, 0, 3, 0)), gbc);

    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 2;
    gbc.insets = new Insets(5, 10, 2, 10);
    add(createLabel(D_Shortcut.lng("Binder name:")), gbc);

    // ---
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = 1;
    gbc.insets = new Insets(2, 0, 13, 0);
    // A 30-pixel strut in column 0 indents the combo box in column 1 under its label.
    add(Box.createHorizontalStrut(30), gbc);

    init(fldBinderName, D_Shortcut.lng("Binder name"));
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.gridwidth = 1;
    gbc.insets = new Insets(2, 0, 13, 0);
    add(fldBinderName, gbc);

    gbc.gridx = 2;
    gbc.gridy = 2;
    add(Box.createHorizontalStrut(50), gbc);

    // ---
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.gridwidth = 4;
    gbc.insets = new Insets(13, 0, 10, 0);
    add(createTitleStripe(D_Shortcut.lng("Visual Shortcut Definition"),
                          new Insets(3, 0, 3, 0)), gbc);

    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.gridwidth = 2;
    gbc.insets = new Insets(10, 10, 2, 10);
    add(createLabel(D_Shortcut.lng("Shortcut Description:")), gbc);

    // ---
    init(fldDescription, D_Shortcut.lng("Enter the description."));
    fldDescription.setColumns(40);
    gbc.gridx = 1;
    gbc.gridy = 5;
    gbc.gridwidth = 2;
    gbc.insets = new Insets(2, 0, 6, 0);
    add(fldDescription, gbc);

    // ---
    gbc.gridx = 0;
    gbc.gridy = 6;
    gbc.gridwidth = 2;
    gbc.insets = new Insets(6, 10, 2, 10);
    add(createLabel(D_Shortcut.lng("Shortcut Icon:")), gbc);

    init(fldImage, D_Shortcut.lng("Select the icon (.gif, .jpg, .png)"));
    fldImage.setColumns(40);
    gbc.gridx = 1;
    gbc.gridy = 7;
    gbc.gridwidth = 2;
    gbc.insets = new Insets(2, 0, 6, 0);
    add(fldImage, gbc);

    btnImage = new KButton("Open", D_Shortcut.lng("Select the icon picture."));
    gbc.gridx = 3;
    gbc.gridy = 7;
    gbc.gridwidth = 1;
    // The same gbc is reused for every add, so this anchor and fill carry over to the later
    // skin-class rows until they are reset.
    gbc.anchor = GridBagConstraints.LINE_START;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(2, 10, 6, 10);
    add(btnImage, gbc);

    // ---
    gbc.gridx = 0;
    gbc.gridy = 8;
    gbc.gridwidth = 2;
    gbc.insets = new Insets(6, 10, 2, 10);
    add(createLabel(D_Shortcut.lng("Document Skin")), gbc);

    init(fldSkinClass,
         D_Shortcut.lng("Document Skin Class (must be instance of VisualBinder"));
    fldSkinClass.setColumns(40);
    gbc.gridx = 1;
    gbc.gridy = 9;
    gbc.gridwidth = 2;
    // Resets the anchor and fill left over from btnImage, so the skin field stretches horizontally
    // like the other text fields.
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(2, 0, 15, 0);
    add(fldSkinClass, gbc);

    btnSkinClass = new KButton("Open",
                               D_Shortcut.lng("Select a Document Skin class")) {
      // The button does no work itself; it fires kernel event 2025 on the page's document, and
      // whatever handles that event does the work.
      public void actionPerformed() {
        VP_Shortcut.this.getDocument().fire(new KernelEvent(VP_Shortcut.this.getDocument(),
                                           2025));
      }

    };
    gbc.gridx = 3;
    gbc.gridy = 9;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.LINE_START;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(2, 10, 15, 10);
    add(btnSkinClass, gbc);
  }

  /**
   * Indicate if the background pane is used.
   *
   * @return <code>true</code>
   */
  protected boolean isBackgroundPaneUsed() {
    return true;
  }

  /**
   * Starts as true, so if no operation has been started every facet passed to setFacet stays
   * locked.
   */
  transient boolean rOnly = true;

  /**
   * Only ever locks a facet and never unlocks it; a facet that is already always disabled is left
   * as it is.
   */
  private void setFacet(VisualFacet vf) {
    // si déjà jugé "disabled" on ne fait rien
    if (!vf.isAlwaysDisabled() && rOnly) {
      ((AbstractVisualFacet)vf).setAlwaysDisabled(rOnly);
    }

  }

  public void initFacets() {
    // contrôle la désactivation des champs en consultation
    D_Shortcut b = (D_Shortcut)getDocument();
    DataSet sys = (b.ds("SYS"));
    DataSet vs = (b.ds("VS"));
    AbstractOperation ao = b.getStartedOperation();
    // Traced cases: no started operation keeps rOnly true; an OperationClass named "Retrieve"
    // keeps it true; any other operation sets it to false.
    if (ao != null) {
      if (! (ao instanceof OperationClass) ||
          ! ("Retrieve".equals(ao.getName()))) {
        this.rOnly = false;
      }
    }

    // The binder name is the only plain field that goes through setFacet, so it is the only one
    // locked in read-only mode.
    setFacet(addFacet(fldBinderName, sys.de("BINDERNAME"),
                      b.ref("BINDER_TAB"), "NAM"));
    addFacet(fldDescription, vs.de("DESC"), KVisualDocument.fmt_ANY35());
    addFacet(fldImage, vs.de("ICON"), KVisualDocument.fmt_ANY80());
    addVisualFacet(new VisualFacetChooseImageFile(vs.de("ICON"), btnImage));
    addFacet(fldSkinClass, vs.de("SKIN"), KVisualDocument.fmt_ANY80());
    VisualFacetJButton<KButton> vfb = new VisualFacetJButton<KButton>(de("TSC"),
        btnSkinClass);
    addVisualFacet(vfb);
    // rOnly is cleared just for the skin button during a Retrieve, then restored. With a Retrieve
    // operation, the binder name is locked but the button stays enabled. With no operation, rOnly
    // stays true and the button is locked too.
    boolean wasReadOnly = rOnly;
    if (rOnly && ao != null && "Retrieve".equals(ao.getName())) {
      rOnly = false;
    }

    setFacet(vfb);
    rOnly = wasReadOnly;

  }

  public void initRules() {
    Document doc = getDocument();
    // The rule runs both when the description is edited and when it is loaded, so the frame header
    // follows either change.
    doc.ds("VS").de("DESC").addRules(new FrameHeaderRule(getVisualDocument()),
                                     new int[] {KernelEventConstants.CONTENT_CHANGED,
                                                KernelEventConstants.CONTENT_LOADED});
  }

}
