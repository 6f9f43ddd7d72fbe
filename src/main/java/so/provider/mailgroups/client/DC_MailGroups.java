/*
 * Client document for mail groups; its initRules adds no rules to the document.
 */
package so.provider.mailgroups.client;

import so.kernel.client.ClientDocument;
import so.provider.mailgroups.D_MailGroups;

public class DC_MailGroups extends ClientDocument {
    protected void initRules(D_MailGroups doc){
    }
}
