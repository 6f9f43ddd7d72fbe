/*
 * Turns the user window into the current user's own profile. A preference form is added after the
 * user forms. The old password is requested before a new one is sent. Shortcuts are saved on page
 * focus and at final verification. While forms are built or restored, the thread context value
 * "Usr.Plugins.ReadOnly" is TRUE. vfPrf, set by initializeForms or loadDesktop, connects the rules
 * to the preference form.
 */
package so.provider.usr.client;

import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualForm;
import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.persistence.DesktopInputStream;
import so.provider.usr.D_Usr;
import so.provider.usr.D_UsrProp;
import so.swing.KOptionPane;
import so.util.Context;

public class VD_UsrProp extends VD_Usr
{

    //it's the only one
    public static final int MAX_INSTANCES = 1;
    private VF_Prf vfPrf;

    public VD_UsrProp()
    {
        setTitle(D_Usr.lng("My Profile"));
    }

    @Override
    protected void initRules()
    {
        super.initRules();
        D_UsrProp doc = (D_UsrProp) getDocument();
        KR_SaveShortcuts rConfirm = new KR_SaveShortcuts(this);
        doc.addRule(rConfirm, KernelEventConstants.GUI_PAGE_GAIN_FOCUS);
        // Saves with false at final verification, whereas the public saveShortcuts passes true.
        doc.addRule(new Rule()
        {

            public void apply()
            {
                vfPrf.saveShortcuts(false);
            }
        }, KernelEventConstants.DOCUMENT_FINAL_VERIFICATION);
    }

    /**
     * Forwards to VD_Usr.initRules, so the profile document gets the same done and
     * delete-confirmation rules.
     */
    private static void initRules(D_UsrProp doc)
    {
        VD_Usr.initRules(doc);
    }

    @Override
    protected void justOpened()
    {
        // super.justOpened skips PrepareDocToSend because this class is not VD_Usr itself, so this
        // password rule, also at priority 100, is the one added.
        super.justOpened();
        Rule rule = new AskOldPassword();
        Document doc = getDocument();
        doc.addRule(rule, KernelEventConstants.FINAL_ACTION_REQUESTED, 100);
    }

    private class AskOldPassword extends Rule
    {

        /**
         * Returns the typed password, or null on cancel or close. Pressing OK with an empty field
         * gives an empty string, not null.
         */
        private String enterOldPasswd()
        {
            Object[] message = new Object[2];
            message[0] = D_Usr.lng("Please, enter your old password!");
            message[1] = new JPasswordField();
            int result = KOptionPane.showOptionDialog(DesktopMain.sharedInstance(), message, D_Usr.lng("Password"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
            if (result == JOptionPane.OK_OPTION)
            {
                JPasswordField pf = (JPasswordField) message[1];
                char[] ch = pf.getPassword();
                if (ch != null)
                {
                    return new String(ch);
                }
            }
            return null;
        }

        public void apply(KernelEvent e)
        {
            Document doc = VD_UsrProp.this.getDocument();
            DataSet ath = doc.ds("ATH");
            Data d = ath.de("PSW");
            // With no new password (PSW null or blank), there is nothing to check.
            if (d.getContent() == null || d.getContent().toString().trim().length() == 0)
            {
                return;
            }
            d = ath.de("OPW");
            if (d == null)
            {
                d = ath.add("OPW");
            }
            // OPW is cleared first so a value from an earlier attempt is not kept. It then takes
            // the entered old password as its original content, or the event is consumed on
            // cancel.
            d.tryToSetOriginalContent(null);

            String old_psw = enterOldPasswd();
            if (old_psw != null)
            {
                d.tryToSetOriginalContent(old_psw);
            } else
            {
                e.consume();
            }
        }
    }

    public void initializeForms()
    {
        Context ctx = Context.getThreadContext();
        // Set for all of super.initializeForms so the decorator forms built there can read it. The
        // finally block clears it even if building fails.
        ctx.setValue("Usr.Plugins.ReadOnly", Boolean.TRUE);
        try
        {
            super.initializeForms();
            vfPrf = new VF_Prf();
            addForm(vfPrf);
        }
        finally
        {
            ctx.setValue("Usr.Plugins.ReadOnly", null);
        }
    }

    public boolean saveShortcuts()
    {
        return vfPrf.saveShortcuts(true);
    }

    @Override
    public void loadDesktop(DesktopInputStream dis) throws IOException, ClassNotFoundException
    {
        Context ctx = Context.getThreadContext();
        ctx.setValue("Usr.Plugins.ReadOnly", Boolean.TRUE);
        try
        {
            super.loadDesktop(dis);
            int cnt = getVisualFormCount();
            // Relinks vfPrf to the restored preference form. If several forms match, the last one
            // wins; if none matches, vfPrf keeps its previous value.
            for (int i = 0; i < cnt; i++)
            {
                VisualForm frm = getVisualFormAt(i);
                if (frm instanceof VF_Prf)
                {
                    vfPrf = (VF_Prf) frm;
                }
            }
        }
        finally
        {
            ctx.setValue("Usr.Plugins.ReadOnly", null);
        }
    }
}
