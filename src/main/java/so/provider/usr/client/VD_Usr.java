/*
 * Builds the user editing window. It places the identification, authentication and function forms
 * in order, with decorator-supplied forms filled in around them. It also reacts to server
 * notifications about the user's CAC entry and registers document rules. justOpened adds
 * PrepareDocToSend, which builds the outgoing result so that deletions of business units outside
 * the CAC's allowed set are reverted in the sent copy.
 */
package so.provider.usr.client;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import so.kernel.client.KLookupModel;
import so.kernel.client.KVisualDocument;
import so.kernel.client.VisualForm;
import so.kernel.client.Zoomable;
import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;
import so.kernel.core.events.NotifyEvent;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.provider.cac.CacInfo;
import so.provider.cac.client.rules.R_Done;
import so.provider.usr.D_Usr;

public class VD_Usr extends KVisualDocument implements Zoomable
{

    private static final long serialVersionUID = 4844227310182763716L;
    /**
     * Static lookup model shared by all instances, given "Name" at construction and filled in the
     * static block with Id (width 50) and Name (width 200) columns.
     */
    public final static KLookupModel CTY_LOOKUP = new KLookupModel("Name");

    static
    {
        CTY_LOOKUP.addColumn("Id", 50);
        CTY_LOOKUP.addColumn("Name", 200);
    }

    public VD_Usr()
    {
        setTitle("User");
    }

    /**
     * Registers rules on the document rather than the view, so it needs only the document, as
     * VD_UsrProp uses it.
     */
    static void initRules(D_Usr doc)
    {
        doc.addRule(new R_Done(), KernelEventConstants.OPERATION_DONE);
        //Adds confirmation before apply delete action
        doc.addRule(new R_UsrDeleteConfirmation(), KernelEventConstants.FINAL_ACTION_REQUESTED);
    }

    /**
     * Adds, in list order, the forms the decorator utility returns for the slot between the two
     * anchors. A null or empty list adds nothing, and null entries are skipped.
     */
    private void addForms(ClientUserDecorator.Form from, ClientUserDecorator.Form to)
    {
        List<VisualForm> v = ClientUserDecoratorUtil.getInstance().forms(from, to);
        if (v != null && !v.isEmpty())
        {
            for (VisualForm vf : v)
            {
                if (vf != null)
                {
                    addForm(vf);
                }
            }
        }
    }

    /**
     * Each built-in form follows the decorator forms of the slot before it: HEAD-USR forms,
     * VF_Usr, USR-SEC forms, VF_Sec, SEC-FCT forms, VF_Fct, FCT-TAIL forms. A denied built-in form
     * is omitted, but its surrounding slots are still filled.
     */
    public void initializeForms()
    {
        addForms(ClientUserDecorator.Form.HEAD, ClientUserDecorator.Form.USR);

        if (!ClientUserDecoratorUtil.getInstance().deny(ClientUserDecorator.Form.USR))
        {
            VF_Usr vf_Usr = new VF_Usr();
            addForm(vf_Usr);
        }
        addForms(ClientUserDecorator.Form.USR, ClientUserDecorator.Form.SEC);

        if (!ClientUserDecoratorUtil.getInstance().deny(ClientUserDecorator.Form.SEC))
        {
            VF_Sec vf_Sec = new VF_Sec();
            addForm(vf_Sec);
        }
        addForms(ClientUserDecorator.Form.SEC, ClientUserDecorator.Form.FCT);

        if (!ClientUserDecoratorUtil.getInstance().deny(ClientUserDecorator.Form.FCT))
        {
            VF_Fct vf_Fct = new VF_Fct();
            addForm(vf_Fct);
        }
        addForms(ClientUserDecorator.Form.FCT, ClientUserDecorator.Form.TAIL);

        setSize(getPreferredSize());
    }

    @Override
    protected void notificationFromServer(NotifyEvent event)
    {
        super.notificationFromServer(event);

        Document doc = getDocument();

        // Only notification ID 11025 whose data is named "cac" is handled, and only when
        // normal/IDE holds a CAC set.
        if (event.getID() == 11025 && doc.ds("normal").ds("IDE").ds("CAC") != null && "cac".equals(event.getData().getName()))
        {
            List<String> actions = (List<String>) event.getData().getContent();
            if (actions == null || actions.isEmpty())
            {
                return;
            }

            DataField cacCode = doc.ds("normal").ds("IDE").ds("CAC").de("COD");
            // A deleted or undeleted CAC whose COD equals the held code resets that field's error
            // status to UNKNOWN.
            if (actions.contains("deleted") || actions.contains("undeleted"))
            {
                if (cacCode.getContent() != null && cacCode.getContent().equals(((DataSet) event.getData()).de("COD").getContent()))
                {
                    cacCode.setErrorStatus(Data.UNKNOWN);
                }
            }
            // On a code change, a held code equal to OLD_COD is reset and cleared. A veto of the
            // clear is only logged.
            if (actions.contains("modified_code"))
            {
                DataField oldCode = ((DataSet) event.getData()).de("OLD_COD");
                if (cacCode.getContent() != null && oldCode != null && oldCode.getContent() != null)
                {
                    if (cacCode.getContent().equals(oldCode.getContent()))
                    {
                        cacCode.setErrorStatus(Data.UNKNOWN);
                        try
                        {
                            cacCode.setContentNull();
                        } catch (PropertyVetoException ex)
                        {
                            Logger.getLogger(VD_Usr.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            }
            // Business-unit changes are passed on to EMP/BUS as a KernelEvent with ID 1048,
            // carrying the notification data.
            if (actions.contains("added_BU") || actions.contains("removed_BU") || actions.contains("parent_changed"))
            {
                KernelEvent ke = new KernelEvent(event.getData(), 1048);
                doc.ds("normal").ds("EMP").ds("BUS").fire(ke);
            }
        }
    }

    @Override
    protected void justOpened()
    {
        super.justOpened();
        // Exact class test, so subclasses such as VD_UsrProp do not get this rule.
        if (VD_Usr.class.equals(this.getClass()))
        {
            Rule rule = new PrepareDocToSend();
            Document doc = getDocument();
            doc.addRule(rule, KernelEventConstants.FINAL_ACTION_REQUESTED, 100);
        }
    }

    /**
     * Marks the event as having a result and fills it with clones of the document's keys and
     * normal data, so later pruning changes only the copy.
     */
    private class PrepareDocToSend extends Rule
    {

        protected void apply(KernelEvent e)
        {
            PrepareDocumentToSendEvent event = (PrepareDocumentToSendEvent) e;
            Document doc = event.getDocument();
            event.setHaveResult(true);
            DataSet result = event.getResult();
            result.addData((Data) doc.getKeys().clone());
            result.addData((Data) doc.getNormal().clone());
            DataField df = doc.ds("IDE").ds("CAC").de("COD");
            String cacCode = df.getContentString();

            CacInfo cacInfo = CacInfo.getInstance(cacCode);
            // Without CAC info for the code, the result keeps the full clones.
            if (cacInfo == null)
            {
                return;
            }
            Attributes attrs = cacInfo.getCac();
            DataSet normal = result.ds("normal");
            prepare((SubDataSet) normal.ds("EMP").ds("BUS"), attrs);
        }

        /**
         * Gathers allowed IDs from userBUs.Id and powerBUs.Id, then undeletes every deleted BUS
         * row whose ID is in neither. For example, with allowed IDs {3, 7} and deleted rows 3 and
         * 9, row 9 is restored and row 3 stays deleted. Rows are collected first and undeleted
         * after the enumeration ends. A NamingException is logged and ends the pruning.
         */
        private void prepare(SubDataSet sds, Attributes attrs)
        {
            try
            {
                Set<Number> allowed = new HashSet<>();
                allowed.addAll((List<Number>) attrs.get("userBUs.Id").get());
                allowed.addAll((List<Number>) attrs.get("powerBUs.Id").get());
                List<DataSet> toUndelete = new ArrayList<>();
                Enumeration<DataSet> it = sds.getDeleteElements();
                while (it.hasMoreElements())
                {
                    DataSet sd = it.nextElement();
                    if (!allowed.contains((Number) sd.de("ID").getContent()))
                    {
                        toUndelete.add(sd);
                    }
                }
                for (DataSet sd : toUndelete)
                {
                    sds.undelete(sd);
                }
            } catch (NamingException ex)
            {
                Logger.getLogger(PrepareDocToSend.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
