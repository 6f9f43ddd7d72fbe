/*
 * Mail-role form named through D_MailRole.lng; initializePages adds a single VP_MailRole page to
 * it.
 */
package so.provider.mailrole.client;

import so.kernel.client.VisualForm;
import so.provider.mailrole.D_MailRole;

public class VF_MailRole extends VisualForm {
    public VF_MailRole(){
        setName(D_MailRole.lng("Mail Role"));
    }

    protected void initializePages(){
        VP_MailRole vpMailRole = new VP_MailRole();
        addPage(vpMailRole);
    }
}
