/*
 * Builds the user page: it creates thirteen visual controls, lays them out on a grid bag, and
 * binds each one to a data element of the user document. Each control comes from the decorator
 * when field customization applies, and otherwise from a default. getVisualControlsType lists
 * every UsrPage value, and getVisualComponent and initFacet map each value to its control and to
 * its data binding, so a new UsrPage constant needs a case in both switches. For restricted
 * operations, initRulesImpl chains two rules so the account finder hides codes outside the current
 * user's tree. A nested PlainDocument reformats login input and truncates it to the formatter's
 * character count.
 */
package so.provider.usr.client;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import so.kernel.client.FormatDictionary;
import so.kernel.client.KVisualDocument;
import so.kernel.core.AttachedFinderInfo;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.RuleInterface;
import so.kernel.core.client.facets.AbstractVisualFacet;
import so.kernel.core.client.facets.LimitedDocument;
import so.kernel.core.client.facets.VisualFacetJLableImg;
import so.kernel.core.events.FinderEvent;
import so.kernel.core.events.PrepareAttachedFinderEvent;
import so.kernel.core.format.TextPatternFormatter;
import so.provider.usr.D_Usr;
import so.provider.usr.UsrInfo;
import so.provider.usr.client.ClientUserDecorator.Form;
import so.provider.usr.client.ClientUserDecorator.Page;
import so.provider.usr.client.ClientUserDecorator.UsrPage;
import so.swing.KComboBox;
import so.swing.KLabel;
import so.swing.KTextAreaScroll;
import so.swing.KTextField;

/**
 * The User page
 */
public class VP_Usr extends AbstractUserVisualPage<UsrPage>
{
  private static final long serialVersionUID = -6668408382654729908L;

  private final transient KTextField fldUser;
  private final transient KTextField fldAccount;
  private final transient KTextField fldHolder;
  private final transient KTextField fldName;
  private final transient KTextAreaScroll ftxAdd;
  private final transient KTextField fldZip;
  private final transient KTextField fldCity;
  private final transient KComboBox fcxCtyNam;
  private final transient KTextField fldTel;
  private final transient KTextField fldGsm;
  private final transient KTextField fldFax;
  private final transient KTextField fldEmail;
  private final transient KLabel photoUsr;
    
  /**
   * Main constructor
   */
  public VP_Usr()
  {
    super(Form.USR, Page.USR);
    
    // Field-level customization is only asked for when the whole page is customized; the &&
    // short-circuits, so customizeFieldInstance is not called otherwise.
    boolean bCustomize = ClientUserDecoratorUtil.getInstance().customize(Form.USR, Page.USR);
    boolean bCustomizeFld = bCustomize && ClientUserDecoratorUtil.getInstance()
      .customizeFieldInstance(Form.USR, Page.USR);
    
    // Every control is assigned before initVisualControls runs, because the layout adds these
    // final fields and would otherwise meet nulls.
    fldUser = makeTextFiled(bCustomizeFld, UsrPage.FLD_USER);
    fldAccount = makeTextFiled(bCustomizeFld, UsrPage.FLD_ACCOUNT);
    fldHolder = makeTextFiled(bCustomizeFld, UsrPage.FLD_HOLDER);
    fldName = makeTextFiled(bCustomizeFld, UsrPage.FLD_NAME);
    ftxAdd = makeTextAreaScroll(bCustomizeFld, UsrPage.FTX_ADD);
    fldZip = makeTextFiled(bCustomizeFld, UsrPage.FLD_ZIP);
    fldCity = makeTextFiled(bCustomizeFld, UsrPage.FLD_CITY);
    // The country combo is built after fldUser, and its default CtyComboBox takes its height from
    // fldUser.
    fcxCtyNam = makeCtyComboBox(bCustomizeFld);
    fldTel = makeTextFiled(bCustomizeFld, UsrPage.FLD_TEL);
    fldGsm = makeTextFiled(bCustomizeFld, UsrPage.FLD_GSM);
    fldFax = makeTextFiled(bCustomizeFld, UsrPage.FLD_FAX);
    fldEmail = makeTextFiled(bCustomizeFld, UsrPage.FLD_EMAIL);
    photoUsr = makePhotoLabel(bCustomizeFld);

    // Must stay last in the constructor, since the layout reads every control field assigned
    // above.
    initVisualControls();
  }

  /**
   * Asks the decorator for a KComboBox only when customizing, and falls back to CtyComboBox when
   * none is given.
   */
  private KComboBox makeCtyComboBox(boolean customizeFld)
  {
    KComboBox rval = null;
    if (customizeFld)
      rval = ClientUserDecoratorUtil.getInstance().<KComboBox>makeVisualControl(UsrPage.FCX_CTY_NAM, 
        KComboBox.class);
    // One null check covers both a decorator that returned null and the non-customized path.
    if (rval == null)
      rval = new CtyComboBox();
    return rval;
  }

  /**
   * Same pattern as the combo box, with a plain KLabel as the fallback.
   */
  private KLabel makePhotoLabel(boolean customizeFld)
  {
    KLabel rval = null;
    if (customizeFld)
      rval = ClientUserDecoratorUtil.getInstance().<KLabel>makeVisualControl(UsrPage.PHOTO_USR, 
        KLabel.class);
    if (rval == null)
      rval = new KLabel();
    return rval;
  }
  
  @Override
  public Class<UsrPage> getPageType()
  {
    return UsrPage.class;
  }

  @Override
  public Iterator<UsrPage> getVisualControlsType()
  {
    // Iteration follows the declaration order of UsrPage; every value returned here must be
    // handled by both getVisualComponent and initFacet.
    return Arrays.asList(UsrPage.values()).iterator();
  }

  @Override
  public JComponent getVisualComponent(UsrPage type)
  {
    switch(type)
    {
      case FLD_USER: return fldUser;
      case FLD_ACCOUNT: return fldAccount;
      case FLD_HOLDER: return fldHolder;
      case FLD_NAME: return fldName;
      case FTX_ADD: return ftxAdd;
      case FLD_ZIP: return fldZip;
      case FLD_CITY: return fldCity;
      case FCX_CTY_NAM: return fcxCtyNam;
      case FLD_TEL: return fldTel;
      case FLD_GSM: return fldGsm;
      case FLD_FAX: return fldFax;
      case FLD_EMAIL: return fldEmail;
      case PHOTO_USR: return photoUsr;
      // Reached only for a UsrPage constant that has no case above.
      default: throw new UnsupportedOperationException("Unsupported type. " + type);
    }
  }
    
  /**
   * To place in a SwingScrollPane
   */
  public JComponent createScrollPanel()
  {
    // The page goes in the line-start region, so BorderLayout gives it its preferred width instead
    // of stretching it across the scroll pane; the wrapper is non-opaque so the background shows
    // through.
    JPanel panel = new JPanel(new BorderLayout());
    panel.setOpaque(false);
    panel.add(this, BorderLayout.BEFORE_LINE_BEGINS);
    return panel;
  }

  /**
   * One GridBagConstraints is reused throughout, so each add must come right after the set call
   * that configures it; reordering a set and an add places a control with another control's
   * constraints.
   */
  @Override
  protected void initVisualControls(GridBagConstraints gbc)
  {
    set(gbc,0,0,6,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
        new Insets(4,0,9,0));
    add(createTitleStripe(D_Usr.lng("User identification"), new Insets(3,0,3,0)),gbc);
    
    set(gbc,6,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,
        new Insets(4,0,9,0));
    add(Box.createHorizontalStrut(10),gbc);

    // Preferred, maximum and minimum sizes are all pinned to 110 by 110 so the photo cell stays
    // square whatever image the label holds.
    photoUsr.setPreferredSize(new Dimension(110,110));
    photoUsr.setMaximumSize(new Dimension(110,110));
    photoUsr.setMinimumSize(new Dimension(110,110));
    photoUsr.setBorder(raisedBevelBorder);
    
    set(gbc,7,0,3,3,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,
        new Insets(4,0,0,0));
    add(photoUsr,gbc);

    set(gbc,10,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,
        new Insets(4,0,9,0));
    add(Box.createHorizontalStrut(6),gbc);

    set(gbc,0,1,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
        new Insets(9,10,6,10));
    add(createLabel(D_Usr.lng("User login")),gbc);
    init(fldUser,D_Usr.lng("User login"));
    // Fifteen columns set the login field's preferred width; its preferred height is also what
    // CtyComboBox copies.
    fldUser.setColumns(15);
    set(gbc,1,1,3,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
        new Insets(9,0,6,0));
    add(fldUser,gbc);

    set(gbc,0,2,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
        new Insets(6,10,6,10));
    add(createLabel(D_Usr.lng("Account reference")),gbc);
    init(fldAccount, D_Usr.lng("Account reference"));
    fldAccount.setColumns(15);
    set(gbc,1,2,3,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
        new Insets(6,0,6,0));
    add(fldAccount, gbc);

    set(gbc,0,3,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
        new Insets(6,10,9,10));
    add(createLabel(D_Usr.lng("Account holder")),gbc);
    init(fldHolder, D_Usr.lng("Account holder"));
    fldHolder.setColumns(35);
    set(gbc,1,3,8,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
        new Insets(6,0,9,0));
    add(fldHolder, gbc);

    set(gbc,0,4,10,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
        new Insets(9,0,9,0));
    add(createTitleStripe(D_Usr.lng("Personal data"), new Insets(3,0,3,0)),gbc);
    
    set(gbc,0,5,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
        new Insets(9,10,6,10));
    add(createLabel(D_Usr.lng("Name")),gbc);
    init(fldName, D_Usr.lng("User name"));
    fldName.setColumns(35);
    set(gbc,1,5,8,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
        new Insets(9,0,6,0));
    add(fldName, gbc);

    set(gbc,0,6,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
        new Insets(6,10,6,10));
    add(createLabel(D_Usr.lng("Address")),gbc);
    init(ftxAdd, D_Usr.lng("User address"));
    ftxAdd.setColumns(35);
    // Four rows with 35 columns give the address area its preferred size; unlike the other fields,
    // it is added with fill BOTH.
    ftxAdd.setRows(4);
    set(gbc,1,6,8,3,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,
        new Insets(6,0,6,0));
    add(ftxAdd, gbc);

    set(gbc,0,9,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
        new Insets(6,10,6,10));
    add(createLabel(D_Usr.lng("ZIP code")),gbc);
    init(fldZip, D_Usr.lng("User ZIP code"));
    fldZip.setColumns(4);
    set(gbc,1,9,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
        new Insets(6,0,6,0));
    add(fldZip, gbc);

    set(gbc,2,9,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
        new Insets(6,0,6,0));
    // Horizontal gap of 30 pixels between the ZIP field and the city label on the same row.
    add(Box.createHorizontalStrut(30),gbc);
    
    set(gbc,3,9,2,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,
        new Insets(6,6,6,6));
    add(createLabel(D_Usr.lng("City")),gbc);
    init(fldCity, D_Usr.lng("User city"));
    fldCity.setColumns(10);
    set(gbc,5,9,5,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
        new Insets(6,0,6,0));
    add(fldCity, gbc);

    set(gbc,0,10,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
        new Insets(6,10,6,10));
    add(createLabel(D_Usr.lng("Country")),gbc);
    init(fcxCtyNam, D_Usr.lng("User country name"));
    set(gbc,1,10,7,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
        new Insets(6,0,6,0));
    add(fcxCtyNam, gbc);

    set(gbc,0,11,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
        new Insets(6,10,6,10));
    add(createLabel(D_Usr.lng("Phone#")),gbc);
    init(fldTel, D_Usr.lng("User telephone number"));
    set(gbc,1,11,4,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
      new Insets(6,0,6,0));
    add(fldTel, gbc);

    set(gbc,7,11,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,
        new Insets(6,0,6,0));
    // These two struts, 24 and 48 pixels, sit on the phone row to the right of the phone field.
    add(Box.createHorizontalStrut(24),gbc);
    
    set(gbc,8,11,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,
        new Insets(6,0,6,0));
    add(Box.createHorizontalStrut(48),gbc);
    
    set(gbc,0,12,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
        new Insets(6,10,6,10));
    add(createLabel(D_Usr.lng("Cell phone#")),gbc);
    init(fldGsm, D_Usr.lng("User portable telephone number"));
    set(gbc,1,12,4,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
      new Insets(6,0,6,0));
    add(fldGsm, gbc);

    set(gbc,0,13,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
        new Insets(6,10,6,10));
    add(createLabel(D_Usr.lng("Fax")),gbc);
    init(fldFax, D_Usr.lng("User fax number"));
    set(gbc,1,13,4,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
      new Insets(6,0,6,0));
    add(fldFax, gbc);
     
    set(gbc,0,14,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
        new Insets(6,10,10,10));
    add(createLabel(D_Usr.lng("E-mail")),gbc);
    init(fldEmail, D_Usr.lng("User Internet address"));
    set(gbc,1,14,8,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
      new Insets(6,0,10,0));
    add(fldEmail, gbc);
  }

  /**
   * Binds one control to its data element. Login and account live under IDE, personal fields under
   * DAT, and the photo under BIO.
   */
  @SuppressWarnings("rawtypes")
  @Override
  public void initFacet(UsrPage type)
  {
    DataSet dat;
    switch(type)
    {
      case FLD_USER:
      {
        DataSet ide = ds("IDE");
        // The login field uses a named text pattern from the format dictionary, wrapped in
        // TextPatternDocument so typed text is reformatted and capped.
        TextPatternFormatter formatter = FormatDictionary.getInstance().getTextFormat("so.admin.UserAccount");
        addFacet(fldUser, ide.de("NAM"), new TextPatternDocument(formatter));
        break;
      }
      case FLD_ACCOUNT:
      {
        dat = ds("IDE").ds("CAC");
        addFacet(fldAccount, dat.de("COD"), KVisualDocument.fmt_UN17());
        break;
      }
      case FLD_HOLDER:
      {
        dat = ds("IDE").ds("CAC");
        // The holder name is set always disabled and disabled now, so it shows the account's name
        // but cannot be edited.
        AbstractVisualFacet facet = (AbstractVisualFacet)
          addFacet(fldHolder, dat.de("NAM"), KVisualDocument.fmt_AN35());
        facet.setAlwaysDisabled(true);
        facet.setEnabled(false);
        break;
      }
      case FLD_NAME:
      {
        dat = ds("DAT");
        addFacet(fldName, dat.de("FUL"), new LimitedDocument(80,11));
        break;
      }
      case FTX_ADD:
      {
        dat = ds("DAT");
        addFacet(ftxAdd, dat.de("ADD"));
        break;
      }
      case FLD_ZIP:
      {
        dat = ds("DAT");
        addFacet(fldZip, dat.de("ZIP"), new LimitedDocument(10,0));
        break;
      }
      case FLD_CITY:
      {
        dat = ds("DAT");
        addFacet(fldCity, dat.de("CIT"), new LimitedDocument(50,1));
        break;
      }
      case FCX_CTY_NAM:
      {
        dat = ds("DAT");
        DataSet cty = dat.ds("CTY");
        // The cast requires this page's document to be a D_Usr, which supplies the CTY_TAB
        // reference that lists the country choices.
        D_Usr doc = (D_Usr)getDocument();
        // The combo edits CTY.NAM under DAT, with VD_Usr.CTY_LOOKUP passed alongside the reference
        // table.
        addFacet(fcxCtyNam, cty.de("NAM"), doc.ref("CTY_TAB"), VD_Usr.CTY_LOOKUP);
        break;
      }
      case FLD_TEL:
      {
        dat = ds("DAT");
        addFacet(fldTel, dat.de("TEL"),new LimitedDocument(32, 3));
        break;
      }
      case FLD_GSM:
      {
        dat = ds("DAT");
        addFacet(fldGsm, dat.de("GSM"),new LimitedDocument(32, 3));
        break;
      }
      case FLD_FAX:
      {
        dat = ds("DAT");
        addFacet(fldFax, dat.de("FAX"),new LimitedDocument(32, 3));
        break;
      }
      case FLD_EMAIL:
      {
        dat = ds("DAT");
        addFacet(fldEmail, dat.de("EML"),new LimitedDocument(50, 4));
        break;
      }
      case PHOTO_USR:
      {
        DataSet bio = ds("BIO");
        // The photo facet is built directly rather than through addFacet, and its reference is not
        // kept here.
        new VisualFacetJLableImg(bio.de("PHT"), photoUsr);
        break;
      }
      default:
        throw new UnsupportedOperationException("Unsupported type. " + type);
    }
  }  

  @Override
  protected void initRulesImpl()
  {
    D_Usr doc = (D_Usr)getDocument();
    // Rules are added only when VP_Fct classes the document's started operation as restricted;
    // otherwise the account finder keeps its default behaviour.
    if (VP_Fct.isRestrictedOp(doc.getStartedOperation()))
    {
      DataField df = doc.ds("IDE").ds("CAC").de("COD");
      AttachedFinderInfo afi = df.getAttachedFinder();
      // The rule goes on the finder attached to the account code IDE.CAC.COD, added with the value
      // 99.
      afi.addRule(new InitAttachedFinderRule(), 99);
    }
  }

  protected boolean isBackgroundPaneUsed()
  {
    return true;
  }

  /**
   * First stage of the restriction: on a PrepareAttachedFinderEvent it adds a
   * RestrictCacFinderRule to the finder being prepared, and it ignores all other events.
   */
  private static class InitAttachedFinderRule implements RuleInterface
  {
    public void execute(KernelEvent e)
    {
      if (e instanceof PrepareAttachedFinderEvent)
      {
        PrepareAttachedFinderEvent pafe = (PrepareAttachedFinderEvent)e;
        pafe.getFinderInfo().addRule(new RestrictCacFinderRule());
      }
    }
  }
  
  /**
   * Second stage: for each FinderEvent it reads the IDE.COD code of the found document and hides
   * the entry when the code is not in the current user's tree. For example, with tree codes {A1,
   * A2}, an entry with code B7 gets show(false).
   */
  private static class RestrictCacFinderRule implements RuleInterface
  {
    public void execute(KernelEvent e)
    {
      if (e instanceof FinderEvent)
      {
        FinderEvent fe = (FinderEvent)e;
        DataSet doc = fe.getDocument();
        DataField df = doc.ds("IDE").de("COD");
        String code = df.getContentString();
        // The tree codes are fetched again for every event; none are cached here.
        Set<String> cacs = getSubTreeCacs();
        if (!cacs.contains(code))
          fe.show(false);
      }
    }

    private Set<String> getSubTreeCacs()
    {
      return UsrInfo.getInstance().getTreeCacsCode();
    }
  }

  /*** implement text pattern ***/
  static class TextPatternDocument extends PlainDocument 
  {
    /**
     * May be null, in which case insertString passes text through unchanged.
     */
    private final transient TextPatternFormatter pattern;

    TextPatternDocument(TextPatternFormatter pattern)
    {
      this.pattern = pattern;
    }
    
    /**
     * Formats only the inserted fragment, then keeps just as many characters as still fit under
     * the formatter's count. With a count of 8, a current length of 5 and formatted text "abcdef",
     * rest is 3 and "abc" is inserted; at a length of 8 or more, nothing is inserted.
     */
    @Override
    public void insertString(int offs, String str, AttributeSet attr) throws BadLocationException 
    {
      // A null insertion is a no-op.
      if (str == null)
        return;
      
      String res = str;
      if (pattern != null)
      {
        res = pattern.formatString(str);
        int len = getLength();
        int max = pattern.getCharCount();
        int rest = max - len;
        if (rest <= 0)
          return;
        
        if (rest < res.length())
          res = res.substring(0, rest);
      }
      super.insertString(offs, res, attr);
    }
  }
  /*** end text pattern ***/
  
  @SuppressWarnings("serial")
  private class CtyComboBox extends KComboBox
  {
    public CtyComboBox()
    {
    }
    
    /**
     * Keeps the combo's own preferred width but takes the login field's preferred height, so the
     * country row lines up with the text fields; the class is an inner class because it reads
     * fldUser.
     */
    @Override
    public Dimension getPreferredSize()
    {
      Dimension size = super.getPreferredSize();
      Dimension userSize = fldUser.getPreferredSize();
      return new Dimension(size.width, userSize.height);
    }
  }
}
