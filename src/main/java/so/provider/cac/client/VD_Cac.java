/*
 * Builds the main visual document with five forms and reacts to server notifications about related
 * records. The static block registers a notify listener once, when the class loads. Each time the
 * document opens, a PrepareDocToSend rule is added for FINAL_ACTION_REQUESTED. That rule fills the
 * send result with copies of the keys and normal data. It then restores deleted USR and PUSR rows
 * whose IDs are absent from the parent's allowed lists.
 */
package so.provider.cac.client;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import so.kernel.client.DesktopMain;
import so.kernel.client.KLookupModel;
import so.kernel.client.KVisualDocument;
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
import so.provider.cac.D_Cac;

public class VD_Cac extends KVisualDocument implements Zoomable {

    /**
     * Lookup model for a single "Name" column, 200 wide; the column is added in the constructor.
     */
    public final KLookupModel CTY_NAM_lookup = new KLookupModel("Name");

    static {
        // Runs once per class load, so all instances share this one listener.
        DesktopMain.addNotifyListener(CacInfo.installListener());
    }

    public VD_Cac() {
        setTitle(D_Cac.lng("Customer account"));
        CTY_NAM_lookup.addColumn("Name", 200);
    }

    public void initializeForms() {
        VF_Cac vf_Cac = new VF_Cac();
        addForm(vf_Cac);
        VF_Fin vf_Fin = new VF_Fin();
        addForm(vf_Fin);
        VF_Bus vf_Bus = new VF_Bus();
        addForm(vf_Bus);
        VF_CacBUs vf_CacBUs = new VF_CacBUs();
        addForm(vf_CacBUs);
        VF_Sec vf_Sec = new VF_Sec();
        addForm(vf_Sec);
        // Sized only after all forms are added, so the preferred size takes them into account.
        setSize(getPreferredSize());
    }

    @Override
    protected void notificationFromServer(NotifyEvent event) {
        super.notificationFromServer(event);
        Document doc = getDocument();
        if(doc != null) {
            // Handles only event ID 11025 whose data is named "cac"; its content is treated as a
            // list of action strings.
            if(event.getID() == 11025 && "cac".equals(event.getData().getName())) {
                List<String> actions = (List<String>) event.getData().getContent();
                if(actions != null && !actions.isEmpty()) {
                    DataField parent = doc.ds("normal").ds("IDE").de("PAR");
                    // A deleted or undeleted record matches only when its ID equals the current
                    // PAR content; PAR's error status is then reset to UNKNOWN. This branch takes
                    // precedence, so BU and parent changes are forwarded to the AUTH set, as event
                    // 1048, only when it does not match.
                    if((actions.contains("deleted") || actions.contains("undeleted")) && parent.getContent() != null && parent.getContent().equals(((DataSet) event.getData()).de("ID").getContent())) {
                        parent.setErrorStatus(Data.UNKNOWN);
                    } else if(actions.contains("added_BU") || actions.contains("removed_BU") || actions.contains("parent_changed")) {
                        KernelEvent ke = new KernelEvent(event.getData(), 1048);
                        doc.ds("normal").ds("AUTH").fire(ke);
                    }
                }
            }
        }
    }

    @Override
    protected void justOpened() {
        super.justOpened();
        Rule rule = new PrepareDocToSend();
        Document doc = getDocument();
        // Added on every open, with priority 100 for FINAL_ACTION_REQUESTED.
        doc.addRule(rule, KernelEventConstants.FINAL_ACTION_REQUESTED, 100);
    }

    private class PrepareDocToSend extends Rule {

        protected void apply(KernelEvent e) {
            // The cast requires this rule to receive only PrepareDocumentToSendEvent instances.
            PrepareDocumentToSendEvent event = (PrepareDocumentToSendEvent) e;
            Document doc = event.getDocument();
            event.setHaveResult(true);
            DataSet result = event.getResult();
            // The undelete steps below act on these clone() copies inside the result.
            result.addData((Data) doc.getKeys().clone());
            result.addData((Data) doc.getNormal().clone());
            DataField df = doc.ds("IDE").de("PAR");
            Number pid = df.getContentNumber();
            // Without a parent ID or cached parent info, the result keeps every deletion
            // unfiltered.
            if(pid == null) return;
            CacInfo cacInfo = CacInfo.getInstance(pid);
            if(cacInfo == null) return;
            Attributes attrs = cacInfo.getCac();
            DataSet normal = result.ds("normal");
            prepare((SubDataSet) normal.ds("AUTH").ds("USR"), attrs, "userBUs.Id");
            prepare((SubDataSet) normal.ds("AUTH").ds("PUSR"), attrs, "powerBUs.Id");
        }

        /**
         * Undeletes each deleted row whose ID is missing from the allowed list in attribute
         * attrName. Example: deleted IDs 3 and 5 with allowed [3] restores 5 and leaves 3 deleted.
         * Rows are collected first and restored after the enumeration ends, so the
         * deleted-elements enumeration is not changed during the loop.
         */
        private void prepare(SubDataSet sds, Attributes attrs, String attrName) {
            try {
                List<Integer> allowed = (List<Integer>) attrs.get(attrName).get();
                List<DataSet> toUndelete = new ArrayList<>();
                for(Enumeration<DataSet> it = sds.getDeleteElements(); it.hasMoreElements();) {
                    DataSet sd = it.nextElement();
                    if(!allowed.contains(sd.de("ID").getContent())) {
                        toUndelete.add(sd);
                    }
                }
                for(DataSet sd : toUndelete) {
                    sds.undelete(sd);
                }
            } catch(NamingException ex) {
                // On a naming failure the error is logged and nothing in this subset is restored.
                Logger.getLogger(PrepareDocToSend.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
