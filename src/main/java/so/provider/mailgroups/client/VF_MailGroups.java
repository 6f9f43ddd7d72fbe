/*
 * Mail-groups form named through D_MailGroups.lng; initializePages adds a single VP_MailGroups
 * page to it.
 */
package so.provider.mailgroups.client;

import so.kernel.client.VisualForm;
import so.provider.mailgroups.D_MailGroups;

public class VF_MailGroups extends VisualForm {
    public VF_MailGroups(){
        setName(D_MailGroups.lng("MailGroups"));
    }

    protected void initializePages(){
        VP_MailGroups vp = new VP_MailGroups();
        addPage(vp);
    }

}
