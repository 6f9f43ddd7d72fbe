/*
 * Client document for mail roles. Its initRules attaches R_Done to the document's OPERATION_DONE
 * event.
 */
package so.provider.mailrole.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.KernelEventConstants;
import so.provider.mailrole.D_MailRole;

public class DC_MailRole extends ClientDocument {
    protected void initRules(D_MailRole doc){
        doc.addRule(new R_Done(), KernelEventConstants.OPERATION_DONE);
    }

}
