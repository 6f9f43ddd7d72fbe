package so.kernel.services.shortcut.client.rules;

import java.util.List;

import so.kernel.core.AsynchronousRule;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.TransactionEvent;
import so.kernel.services.shortcut.D_Shortcut;

/**
 * This Rule loads available operations for a binder, if it has changed.
 */

public class R_LoadBindOp
    extends AsynchronousRule {

  /**
   * document binder (on the server) connected to this rule
   */
  private final D_Shortcut binder;

  /**
   * The rule may be executed twice for the same change, resulting in the
   * sending and receipt of the same request 2 times. Thus, we're storing the
   * previous values in order to check and refuse the same requests.
   */
  private Object oldVal = null;
  private Object oldBVal = null;

  /**
   * Create a rule for loading available operation, when changing the binder.
   */
  public R_LoadBindOp(D_Shortcut binder) {
    this.binder = binder;
    // Multi-thread support is turned off; oldVal and oldBVal are read and written with no locking.
    supportMultiThread(false);

  }

  protected void perform(KernelEvent e) {
    // Only events 2029 and DATA_VERIFY get past this, so the branch below always runs when
    // reached.
    if (e.getID() != 2029 &&
        e.getID() != KernelEventConstants.DATA_VERIFY) {
      return;
    }

    else if (e.getID() == 2029 ||
             e.getID() == KernelEventConstants.DATA_VERIFY) {
      // pour le déclenchement de la lecture depuis la fenêtre ou la création
      // dans la fenêtre

      // load operation
      DataField id = binder.de("ID");
      DataField bid = binder.ds("SYS").de("BINDERID");
      // A BINDERID whose content is neither null nor an Integer ends the rule and leaves the
      // cached operations as they are.
      if ( (id == null && bid == null) || (bid.getContent() != null && !(bid.getContent() instanceof Integer))) { // not valid field
        return;
      }
      // compare data with the old to check changes

      Object val = id.getContent();
      Object b_val = bid.getContent();
      // when no id or b_id, we empty the binder ops (problem if the binder is opened twice)
      if (val == null && b_val == null) {
        this.oldVal = val;
        this.oldBVal = b_val;
        binder.setBinOps(null);
        return;
      }
      // ID takes precedence: while ID is set and unchanged, a change of BINDERID alone sends no
      // request.
      if (val != null) {
        if (val.equals(oldVal)) {
          return;
        }
      }
      else {
        if (b_val.equals(oldBVal)) {
          return;
        }
      }

      // Stored before the server call, so a failed call is not repeated for the same values.
      this.oldVal = val;
      this.oldBVal = b_val;

      DataSet root = new DataSet();
      root.addData(new DataField("ID", val));
      root.addData(new DataField("BINDERID", b_val));
      // call the server
      TransactionEvent te = binder.applyMiddleEvent(2029,
          root);
      // retrieve the result
      if (te.getException() == null &&
          te.getResult() != null &&
          te.getResult().getContent() != null) {
        DataSet dest = te.getResult();
        binder.setBinOps( (List)dest.getContent());

      }
      else { // clear it (if error, we want to show nothing)
        // Any exception or empty result clears the list instead of keeping the previous binder's
        // operations.
        binder.setBinOps(null);
      }

    }

  }

}
