/*
 * Provides a Swing page for enrolling fingerprints into the document's BIO/FNG data field, which
 * holds one array slot per entry of the finger list. When the page first gains focus, it creates
 * the fingerprint director on a background thread behind a loading dialog and looks up the
 * encryption service by JNDI. The scan button asks the director for four images, and each good
 * image paints the next of four status boxes through the listener. When the director delivers a
 * generalized record, the record is encrypted and stored in the slot of the selected finger. The
 * delete button clears that slot, and the preview label shows whether the selected finger's slot
 * holds data.
 */
package so.provider.usr.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLDocument;

import so.fingerprint.FingerprintDirector;
import so.fingerprint.FingerprintException;
import so.fingerprint.FingerprintImage;
import so.fingerprint.FingerprintListener;
import so.fingerprint.FingerprintRecord;
import so.kernel.core.DataField;
import so.provider.usr.D_Usr;
import so.swing.IconResourcer;
import so.swing.KButton;
import so.swing.KComboBox;
import so.swing.KLabel;
import so.swing.KOptionPane;
import so.swing.KPanel;
import so.util.crypto.SOSpi;

public class VP_Fingerprint
   extends AbstractUserVisualPage<ClientUserDecorator.FingerprintPage> {
   private static final Color SCANNED_COLOR = Color.RED;
   /**
    * Shown in the preview when the selected finger's slot holds a stored record; EMPTY_ICN is
    * shown otherwise.
    */
   private static final Icon SCANNED_ICN = IconResourcer.getIcon(
      "img/scanned_finger.png");
   private static final Icon EMPTY_ICN = IconResourcer.getIcon(
      "img/empty_finger.png");
   
   /**
    * The position of each name is both the combo index and the index into the stored array, so the
    * order must stay fixed; fingerGeneralized creates that array with ten slots to match these ten
    * entries.
    */
   private static final Object[] FINGERS = { "Right Thumb", "Right Index",
      "Right Middle", "Right Ring", "Right Little", "Left Thumb", "Left Index",
      "Left Middle", "Left Ring", "Left Little" };
   
   private final transient KComboBox fldFingers;
   private final transient KLabel photoFng;
   private final transient KLabel status1;
   private final transient KLabel status2;

   private final transient KLabel status3;
   private final transient KLabel status4;
   private final transient KLabel statusText;

   private final transient Color defaultColor;
   private final transient KLabel[] statuses;
   private final transient KButton bScan;
   private final transient KButton bReset;
   private final transient JPanel center;
   /**
    * Stays null until init succeeds, and scan, focusGained and beforeDestroy use that null as the
    * "not initialized" guard.
    */
   private transient FingerprintDirector fingerprint = null;
   private transient FingerprintListener fingerListener;
   /**
    * Index of the next status box to paint; it is advanced by fingerScanned and reset to 0 by
    * clearStatuses.
    */
   private transient int scanCount = 0;
   /**
    * Filled by the JNDI lookup in focusGained and used by crypt to encrypt each record before it
    * is stored.
    */
   private transient SOSpi spi;

   public VP_Fingerprint() {
      super(ClientUserDecorator.Form.SEC, ClientUserDecorator.Page.FINGERPRINT);
      boolean bCustomize = ClientUserDecoratorUtil.getInstance()
                                                  .customize(ClientUserDecorator.Form.SEC,
            ClientUserDecorator.Page.FINGERPRINT);
      // Field customization applies only when the page itself is customized as well; the same flag
      // goes to every make call, so all controls follow one decision.
      boolean bCustomizeFld = bCustomize &&
         ClientUserDecoratorUtil.getInstance()
                                .customizeFieldInstance(ClientUserDecorator.Form.SEC,
            ClientUserDecorator.Page.FINGERPRINT);
      fldFingers = makeComboBox(bCustomizeFld,
            ClientUserDecorator.FingerprintPage.FLD_FINGERS);
      photoFng = makeLabel(bCustomizeFld,
            ClientUserDecorator.FingerprintPage.PHOTO_FNG);
      status1 = makeLabel(bCustomizeFld, ClientUserDecorator.FingerprintPage.STATUS1);
      status2 = makeLabel(bCustomizeFld, ClientUserDecorator.FingerprintPage.STATUS2);
      status3 = makeLabel(bCustomizeFld, ClientUserDecorator.FingerprintPage.STATUS3);
      status4 = makeLabel(bCustomizeFld, ClientUserDecorator.FingerprintPage.STATUS4);
      statusText = makeLabel(bCustomizeFld,
            ClientUserDecorator.FingerprintPage.STATUS_TEXT);
      // Captured before any box is colored, so clearStatuses can restore the boxes to their
      // original look.
      defaultColor = status1.getBackground();
      // Array order maps scanCount 0 to 3 onto the boxes from left to right.
      statuses = new KLabel[] { status1, status2, status3, status4 };

      bScan = makeKButton(bCustomizeFld, ClientUserDecorator.FingerprintPage.B_SCAN,
            "New", D_Usr.lng("Start scanning."),
            IconResourcer.getIcon("img/Btn_Scan_Normal.png"),
            IconResourcer.getIcon("img/Btn_Scan_Disabled.png"),
            IconResourcer.getIcon("img/Btn_Scan_Pressed.png"),
            IconResourcer.getIcon("img/Btn_Scan_Rollover.png"));
      bReset = makeKButton(bCustomizeFld, ClientUserDecorator.FingerprintPage.B_RESET,
            "Delete", D_Usr.lng("Reset fingerprint initialization."));
      center = makePanel(bCustomizeFld);
      // Runs last, after every control field is assigned, because the layout code adds those
      // fields to panels.
      initVisualControls();
   }

   /**
    * Prefers a panel supplied by the decorator and falls back to a transparent plain panel when
    * customization is off or the decorator returns null.
    */
   private JPanel makePanel(boolean customizeFld) {
      JPanel rval = null;

      if (customizeFld) {
         rval = ClientUserDecoratorUtil.getInstance()
                                       .makeVisualControl(ClientUserDecorator.FingerprintPage.P_CENTER,
               JPanel.class);
      }

      if (rval == null) {
         rval = new JPanel();
         rval.setOpaque(false);
      }

      return rval;
   }

   @Override
   public Class<ClientUserDecorator.FingerprintPage> getPageType() {
      return ClientUserDecorator.FingerprintPage.class;
   }

   @Override
   public Iterator<ClientUserDecorator.FingerprintPage> getVisualControlsType() {
      return Arrays.asList(ClientUserDecorator.FingerprintPage.values()).iterator();
   }

   @Override
   public JComponent getVisualComponent(ClientUserDecorator.FingerprintPage type) {
      // Every FingerprintPage constant has its own case, so the default branch is reached only if
      // a constant is added without a matching case.
      switch (type) {
      case FLD_FINGERS:
         return fldFingers;

      case PHOTO_FNG:
         return photoFng;

      case STATUS1:
         return status1;

      case STATUS2:
         return status2;

      case STATUS3:
         return status3;

      case STATUS4:
         return status4;

      case STATUS_TEXT:
         return statusText;

      case B_SCAN:
         return bScan;

      case B_RESET:
         return bReset;

      case P_CENTER:
         return center;

      default:
         throw new AssertionError();
      }
   }

   @Override
   protected void initLayout() {
      setLayout(new BorderLayout());
      // The grid bag layout on center is what the constraints set in initVisualControls position
      // against.
      center.setLayout(new GridBagLayout());
   }

   @Override
   protected void initVisualControls(GridBagConstraints gbc) {
      add(center, BorderLayout.CENTER);

      set(gbc, 0, 0, 3, 1, 0f, 0f, GridBagConstraints.WEST,
         GridBagConstraints.HORIZONTAL, new Insets(4, 0, 9, 0));
      center.add(createTitleStripe(D_Usr.lng("Fingerprint initialization"),
            new Insets(3, 0, 3, 0)), gbc);

      set(gbc, 0, 1, 1, 1, 0f, 0f, GridBagConstraints.WEST,
         GridBagConstraints.HORIZONTAL, new Insets(9, 10, 6, 10));
      center.add(createLabel(D_Usr.lng("Fingers")), gbc);

      init(fldFingers, D_Usr.lng("Fingers"));
      // With this model, selected index i is the same as finger slot i in the stored array.
      fldFingers.setModel(new DefaultComboBoxModel<Object>(FINGERS));
      // Any change of selection refreshes the preview for the newly chosen finger.
      fldFingers.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            VP_Fingerprint.this.comboAction(e);
         }
      });
      fldFingers.setMaximumRowCount(30);
      set(gbc, 1, 1, 2, 1, 0f, 0f, GridBagConstraints.WEST,
         GridBagConstraints.NONE, new Insets(9, 10, 6, 10));
      center.add(fldFingers, gbc);

      set(gbc, 0, 2, 2, 1, 0f, 0f, GridBagConstraints.CENTER,
         GridBagConstraints.NONE, new Insets(3, 10, 3, 10));
      // This size matters beyond layout, because fingerScanned scales each scanned image to the
      // label's actual width and height.
      photoFng.setPreferredSize(new Dimension(110, 110));
      photoFng.setBorder(raisedBevelBorder);
      center.add(photoFng, gbc);

      KPanel boxesPanel = new KPanel();
      boxesPanel.setOpaque(false);
      boxesPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 10, 0));
      // Each box is 15x15 and opaque; without opacity, the background colors set by fingerScanned
      // and clearStatuses would not be drawn.
      status1.setPreferredSize(new Dimension(15, 15));
      status1.setOpaque(true);
      status1.setBorder(raisedBevelBorder);
      status2.setPreferredSize(new Dimension(15, 15));
      status2.setOpaque(true);
      status2.setBorder(raisedBevelBorder);
      status3.setPreferredSize(new Dimension(15, 15));
      status3.setOpaque(true);
      status3.setBorder(raisedBevelBorder);
      status4.setPreferredSize(new Dimension(15, 15));
      status4.setOpaque(true);
      status4.setBorder(raisedBevelBorder);
      boxesPanel.add(status1);
      boxesPanel.add(status2);
      boxesPanel.add(status3);
      boxesPanel.add(status4);

      set(gbc, 0, 3, 2, 1, 0f, 0f, GridBagConstraints.CENTER,
         GridBagConstraints.NONE, new Insets(3, 10, 3, 10));
      center.add(boxesPanel, gbc);

      KPanel buttonPanel = new KPanel();
      buttonPanel.setOpaque(false);
      buttonPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 10, 10));
      bScan.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
               scan();
            }
         });

      bReset.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
               delete();
            }
         });
      buttonPanel.add(bScan);
      buttonPanel.add(bReset);

      set(gbc, 0, 4, 2, 1, 0f, 0f, GridBagConstraints.CENTER,
         GridBagConstraints.NONE, new Insets(3, 10, 3, 10));
      center.add(buttonPanel, gbc);

      // The help text is built as one HTML string and inserted into the text pane below.
      final String helpStr = "<html>" + "  <head>" +
         "<style type=\"text/css\"> " + " li {" + "    font-family: Arial, Helvetica, sans-serif;" +
         "   font-size: 10px; " + "  text-align: justify; " +
         "  padding: 2px 0 0 0px; margin: 0;" + "}" + "  ol {" +
         "    padding: 0; margin: 0 0 0 8px;" + "}" + "  </style>" + "</head>" +
         "  <body> " +
         " <span style= \"font-family: Arial, Helvetica, sans-serif; font-size: 10px;\">You can add fingerprint templates for all of your fingers.</span>"
         +
         "  <ol><li>To start scanning a finger press button scan.</li> " +
         " <li>You have to scan each finger four times. Every time a scan is good one of the four little boxes will became red. A finger is scanned when all four boxes became red.</li> " +
         " <li>If you want to add another finger press the button scan again and follow the same procedure.</li> " +
         " <li>When you finish you must save the document.</li></ol> " +
         " </body></html>";

      JPanel help = new JPanel();
      help.setLayout(new BorderLayout());
      help.setFocusable(false);
      help.setOpaque(false);

      final JTextPane textPane = new JTextPane();
      textPane.setOpaque(false);
      textPane.setEditable(false);
      textPane.setFocusable(false);
      textPane.setContentType("text/html");

      final JScrollPane pane = new JScrollPane(textPane);
      pane.setOpaque(false);
      pane.getViewport().setOpaque(false);
      pane.setBorder(null);
      pane.setFocusable(false);
      // The vertical scroll bar is turned off, so text that does not fit the fixed 350x170 size
      // set below is cut off rather than scrolled.
      pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

      help.add(pane, BorderLayout.CENTER);

      help.setBorder(BorderFactory.createLineBorder(Color.white));
      textPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

      // If setInnerHTML throws, the failure is only logged and the help pane stays empty, so page
      // construction still completes.
      try {
         // Get the text pane's document as HTML document
         HTMLDocument htmlDoc = (HTMLDocument) textPane.getDocument();

         // Set the html to document
         htmlDoc.setInnerHTML(htmlDoc.getDefaultRootElement(), helpStr);
      } catch (Exception e) {
         Logger.getLogger(VP_Fingerprint.class.getName())
               .log(Level.WARNING, "", e);
      }

      help.setPreferredSize(new Dimension(350, 170));

      set(gbc, 2, 2, 1, 3, 0f, 0f, GridBagConstraints.NORTHEAST,
         GridBagConstraints.NONE, new Insets(3, 10, 3, 10));

      center.add(help, gbc);

      // The status line sits outside the grid, along the bottom edge of the page.
      add(statusText, BorderLayout.SOUTH);
   }

   @Override
   public void initFacet(ClientUserDecorator.FingerprintPage type) {
   }

   protected boolean isBackgroundPaneUsed() {
      return true;
   }

   @Override
   protected void beforeDestroy() {
      // Removing the listener and stopping the scan keeps scanner callbacks from arriving after
      // the page is torn down.
      super.beforeDestroy();

      if (fingerprint != null) {
         fingerprint.removeFingerprintListener(fingerListener);
         fingerprint.stopScanning();
      }
   }

   /**
    * Initialization is postponed until the page gains focus; the loading dialog then runs init on
    * a new thread, so this event handler returns immediately.
    */
   protected void focusGained() {
      if (fingerprint == null) {
         final LoadingFrame loading = new LoadingFrame(getVisualDocument(),
               D_Usr.lng("Initializing..."));

         Runnable run = new Runnable() {
               public void run() {
                  init(loading);
               }
            };
         loading.setTast(run);
         loading.open();
      }

      // The lookup happens only while spi is null; a failure is logged and leaves spi null, so the
      // next focus event tries again.
      if (spi == null) {
         try {
            Context ctx = new InitialContext();
            spi = (SOSpi) ctx.lookup("security/SOSpi");
         } catch (Exception e1) {
            Logger.getLogger(VP_Fingerprint.class.getName())
                  .log(Level.WARNING, "", e1);
         }
      }
   }

   /**
    * Synchronized together with the inner null check: if two focus events each start a loading
    * thread, the second one finds fingerprint already set and skips the work. The finally block
    * closes the dialog on both success and failure.
    */
   private synchronized void init(LoadingFrame loading) {
      try {
         if (fingerprint == null) {
            fingerprint = FingerprintDirector.getFingerprintDirector();
            fingerListener = new FingerprintListenerImpl();
            fingerprint.addFingerprintListener(fingerListener);
            enableButtons(true);
            changeStatusText(D_Usr.lng("Fingerprint initialized."));
            // Refreshes the preview for slot 0, the combo's first entry.
            showSelectedFinger(0);
         }
      } catch (FingerprintException e) {
         Logger.getLogger(VP_Fingerprint.class.getName())
               .log(Level.WARNING, "Can not initialize fingerprint", e);
         changeStatusText(D_Usr.lng("Error while initializing fingerprint."));
         enableButtons(false);
      } finally {
         loading.close();
      }
   }

   private void scan() {
      if (fingerprint != null) {
         // The director is asked for four images, matching the four status boxes; the buttons stay
         // disabled until fingerGeneralized turns them back on.
         fingerprint.scan(4);
         enableButtons(false);
         clearStatuses();
      }
   }

   /**
    * Clears the selected finger's slot and writes the array back. When every slot is then null,
    * the whole field content is set to null. For example, if only slot 2 was filled, deleting
    * index 2 leaves all ten slots null, so the field becomes null.
    */
   private void delete() {
      int iSelectedIndex = fldFingers.getSelectedIndex();

      if (iSelectedIndex >= 0) {
         DataField finger = getDocument().ds("BIO").de("FNG");
         Object[] fingers = (Object[]) finger.getContent();

         if (fingers != null) {
            // getSelectedIndex returns the same value as iSelectedIndex here, because nothing in
            // between changes the selection.
            fingers[fldFingers.getSelectedIndex()] = null;
            finger.tryToSetContent(fingers);

            boolean isEmpty = true;

            for (int i = 0; i < fingers.length; i++) {
               if (fingers[i] != null) {
                  isEmpty = false;

                  break;
               }
            }

            if (isEmpty) {
               finger.tryToSetContentNull();
            }

            showSelectedFinger(iSelectedIndex);
         }
      }
   }

   private void enableButtons(boolean value) {
      bScan.setEnabled(value);
      bReset.setEnabled(value);
   }

   /**
    * Also resets scanCount, so the next scan starts painting from the first box.
    */
   private void clearStatuses() {
      for (int i = 0; i < statuses.length; i++) {
         statuses[i].setBackground(defaultColor);
      }

      scanCount = 0;
   }

   /**
    * Callable from any thread. On the event dispatch thread the label is set directly; otherwise
    * invokeAndWait blocks the caller until the label is updated, and any failure is logged.
    */
   private void changeStatusText(String text) {
      if (SwingUtilities.isEventDispatchThread()) {
         statusText.setText(text);
         statusText.setToolTipText(text);
      } else {
         try {
            SwingUtilities.invokeAndWait(new Runnable() {
                  public void run() {
                     statusText.setText(text);
                     statusText.setToolTipText(text);
                  }
               });
         } catch (Exception e) {
            Logger.getLogger(VP_Fingerprint.class.getName())
                  .log(Level.WARNING, "", e);
         }
      }
   }

   /**
    * The director calls fingerScanned once for each captured image and fingerGeneralized once with
    * the combined record.
    */
   class FingerprintListenerImpl implements FingerprintListener {
      public void fingerScanned(FingerprintImage image) {
         // A null image means the scan was rejected. No box is painted and scanCount is unchanged,
         // so the retry fills the same box.
         if (image == null) {
            changeStatusText(D_Usr
               .lng("Low quality of the scanned finger. Try again with the same finger."));

            return;
         }

         ImageIcon icon = image.getImageAsIcon();

         if (icon != null) {
            // Scaled to the label's current size, which normally comes from the 110x110 preferred
            // size.
            icon = new ImageIcon(icon.getImage()
                                     .getScaledInstance(photoFng.getWidth(),
                     photoFng.getHeight(), Image.SCALE_DEFAULT));
            photoFng.setIcon(icon);
         }

         // The box is painted before the increment. The first good image colors box 0, and the
         // fourth colors box 3.
         statuses[scanCount].setBackground(SCANNED_COLOR);
         scanCount++;
         changeStatusText(D_Usr.lng("Finger scanned."));
      }

      public void fingerGeneralized(FingerprintRecord record) {
         // A null record means the images could not be combined, so the page resets at once to
         // allow a new scan.
         if (record == null) {
            enableButtons(true);
            clearStatuses();
            changeStatusText(D_Usr
               .lng("Can not generalize finger images. Probably they are different."));

            return;
         }

         DataField finger = getDocument().ds("BIO").de("FNG");
         Object[] fingers = (Object[]) finger.getContent();

         // A ten-slot array is created when the field has no content yet, one slot for each entry
         // in FINGERS.
         if (fingers == null) {
            fingers = new Object[10];

            finger.tryToSetContent(fingers);
         }

         try {
            // The encrypted bytes go into the slot of the finger currently selected in the combo.
            fingers[fldFingers.getSelectedIndex()] = crypt(record);
            changeStatusText(D_Usr.lng("The finger is scanned successfully."));
            KOptionPane.showMessageDialog(VP_Fingerprint.this,
               D_Usr.lng("The finger is scanned successfully."));
            showSelectedFinger(fldFingers.getSelectedIndex());
         } catch (FingerprintException e) {
            Logger.getLogger(VP_Fingerprint.class.getName())
                  .log(Level.WARNING, "", e);
            changeStatusText(D_Usr.lng("Can not print the scanned finger."));
            KOptionPane.showMessageDialog(VP_Fingerprint.this,
               D_Usr.lng("Can not print the scanned finger."));
         }

         // Both outcomes end here, re-enabling the buttons and clearing the boxes for the next
         // finger.
         enableButtons(true);
         clearStatuses();
      }
   }

   /**
    * Converts the record to bytes and encrypts them through spi with the algorithm name "DES". Any
    * exception is wrapped in a FingerprintException that keeps the cause.
    */
   private synchronized byte[] crypt(FingerprintRecord record)
      throws FingerprintException {
      byte[] input = record.getAsByte();

      try {
         return spi.encript(input, "DES");
      } catch (Exception e) {
         throw new FingerprintException("Can not cryped the scanned finger.", e);
      }
   }

   /**
    * This is an undecorated frame with text and indeterminate progress bar
    * on it.
    * <p>
    * You can use the frame to visualize a long running task.
    * </p>
    * <p>
    * To use the frame you have to do something like this:
    * <hr/>
    * <code>
    *  <br/>LoadingFrame loading = new LoadingFrame(parentComponent, "Initializing...");
    *  <br/>
    *  <br/>Runnable run = new Runnable(){
    *  <br/>    public void run(){
    *  <br/>        //your code for initializing something
    *  <br/>
    *  <br/>        loading.close();
    *  <br/>    }
    *  <br/>};
    *  <br/>loading.setTast(run);
    *  <br/>loading.open();
    *  <br/>
    * </code>
    * <hr/>
    * <p>
    * The frame is opened. When your task ends, invoke the method
    * {@code loading.close()}. This will close the frame.
    * </p>
   * */
   public static class LoadingFrame extends JDialog {
      /**
       * This is the parent of this frame
       * */
      private final Component parent;

      /**
       * This task will be executed after opening the frame.
      */
      private Runnable task;

      /**
       * Construct a frame which can have a parent.
       * @param parent
       *        This is the parent
       * @param label
       *        This is the text on the frame.
       * */
      public LoadingFrame(final Component parent, final String label) {
         // The parent is stored only so that open can center the dialog over it.
         this.parent = parent;
         init(label);
      }

      private void init(String sLabel) {
         // The dialog has no title bar, so the raised bevel on the root pane is what gives it a
         // visible edge.
         setUndecorated(true);
         getRootPane().setBorder(BorderFactory.createRaisedBevelBorder());

         JPanel panel = new JPanel();
         panel.setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));

         BoxLayout boxLayout = new BoxLayout(panel, BoxLayout.Y_AXIS);
         panel.setLayout(boxLayout);

         JLabel label = new JLabel(sLabel);
         label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
         panel.add(label);
         panel.add(Box.createVerticalStrut(10));

         JProgressBar progress = new JProgressBar(JProgressBar.HORIZONTAL);
         // The bar is indeterminate because the task reports no progress.
         progress.setIndeterminate(true);
         panel.add(progress);

         getContentPane().add(panel);
      }

      /**
       * This is the task which has to be invoked. It is optional.
       *
       * @param task
       *        This is the task.
      */
      public void setTast(Runnable task) {
         this.task = task;
      }

      /**
       * Shows the frame.
       * @see #close()
      */
      public void open() {
         // Calling pack before setLocationRelativeTo gives the dialog its real size, which the
         // centering needs. The dialog is created without an owner and is modeless, so setVisible
         // returns at once, and the task then runs on its own thread.
         pack();
         this.setLocationRelativeTo(parent);
         setVisible(true);

         if (task != null) {
            new Thread(task).start();
         }
      }

      /**
       * Closes the frame
       * @see #open()
      */
      public void close() {
         // Also called from the task's thread, as in init's finally block, to remove the dialog
         // when the work ends.
         dispose();
      }
   }

   /**
    * Reads the index from the combo that fired the event and refreshes the preview for it.
    */
   private void comboAction(ActionEvent event) {
      KComboBox combo = (KComboBox) event.getSource();
      final int index = combo.getSelectedIndex();
      showSelectedFinger(index);
   }

   /**
    * Resets the preview to the empty icon, then switches to the scanned icon when the slot at
    * index holds data. The work runs directly on the event dispatch thread and is otherwise queued
    * with invokeLater, without waiting.
    */
   private void showSelectedFinger(final int index) {
      Runnable run = new Runnable() {
            public void run() {
               photoFng.setIcon(EMPTY_ICN);

               DataField finger = getDocument().ds("BIO").de("FNG");
               Object[] fingers = (Object[]) finger.getContent();

               if (fingers != null) {
                  Object obj = fingers[index];

                  if (obj != null) {
                     photoFng.setIcon(SCANNED_ICN);
                  }
               }
            }
         };

      if (SwingUtilities.isEventDispatchThread()) {
         run.run();
      } else {
         SwingUtilities.invokeLater(run);
      }
   }
}
