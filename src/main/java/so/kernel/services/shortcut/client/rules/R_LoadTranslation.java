package so.kernel.services.shortcut.client.rules;

import so.kernel.core.AsynchronousRule;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.TransactionEvent;
import so.kernel.services.shortcut.D_Shortcut;

/**
 * This rule is to compute the translation of a binder description
 */

public class R_LoadTranslation
    extends AsynchronousRule {

  /**
   * document binder (on the server) connected to this rule
   */
  private final D_Shortcut binder;

  /**
   * The rule may be executed twice for the same change, resulting in the
   * sending and receipt of the same request 2 times. Thus, we're storing the
   * previous value in order to check and refuse the same requests.
   */
  private String oldVal = null;

  /**
   * Create a rule for loading the translation, when changing the description.
   */
  public R_LoadTranslation(D_Shortcut binder) {
    this.binder = binder;
    supportMultiThread(false);

  }

  protected void perform(final KernelEvent e) {
    if (e.getID() != KernelEventConstants.DATA_VERIFY) {
      return;
    }
    DataField dDesc = e.getDataField();
    final String val = dDesc.getString();
    // No request for a null description, a repeated one, or the first value when it is still the
    // original content. The value is still recorded.
    if (val == null || val.equals(oldVal)
        || (oldVal == null && dDesc.hasOriginalContent())) {
      oldVal = val;
      return;
    }
    // Stored before the server call, so the same text is not sent again even if the call fails.
    oldVal = val;

    DataSet root = new DataSet();
    root.addData(new DataField("DESC", val));
    // call the server
    TransactionEvent te = binder.applyMiddleEvent(2030,
        root);
    // retrieve the result

    DataField d = binder.de("TRAN");
    if (te.getException() == null && te.getResult() != null
        && te.getResult().getContent() != null) {
      DataSet dest = te.getResult();
      d.tryToSetContent(dest.getContent());
    }
    else {
      // On error or empty result TRAN is reset to null.
      d.tryToSetContent(null);
    }
  }

}
