/*
 * Mail-groups visual document titled through D_MailGroups.lng. It adds one VF_MailGroups form,
 * then sizes itself to its preferred size so the form is taken into account.
 */
package so.provider.mailgroups.client;

import so.kernel.client.KVisualDocument;
import so.provider.mailgroups.D_MailGroups;

public class VD_MailGroups extends KVisualDocument {
    public VD_MailGroups(){
        setTitle(D_MailGroups.lng("Mail Groups"));
    }

    protected void initializeForms(){
        VF_MailGroups vfMail = new VF_MailGroups();
        addForm(vfMail);
        setSize(getPreferredSize());
    }
}
