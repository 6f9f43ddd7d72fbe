/*
 * Authentication form with a VP_Sec page and a VP_Fingerprint page, each dropped when denyPage
 * denies it. Decorator pages fill the HEAD-SEC, SEC-FINGERPRINT and FINGERPRINT-TAIL slots around
 * them, in that order.
 */
package so.provider.usr.client;

import so.provider.usr.D_Usr;

public class VF_Sec extends AbstracUserVisualForm
{

    private static final long serialVersionUID = 67537662011373917L;

    public VF_Sec()
    {
        setName(D_Usr.lng("Authentication"));
    }

    @Override
    protected ClientUserDecorator.Form getForm()
    {
        return ClientUserDecorator.Form.SEC;
    }

    public void initializePages()
    {
        addPages(ClientUserDecorator.Page.HEAD, ClientUserDecorator.Page.SEC);
        if (!denyPage(ClientUserDecorator.Page.SEC))
        {
            VP_Sec vpSec = new VP_Sec();
            addPage(vpSec);
        }
        addPages(ClientUserDecorator.Page.SEC, ClientUserDecorator.Page.FINGERPRINT);
        if (!denyPage(ClientUserDecorator.Page.FINGERPRINT))
        {
            VP_Fingerprint vpFingerprint = new VP_Fingerprint();
            addPage(vpFingerprint);
        }
        addPages(ClientUserDecorator.Page.FINGERPRINT, ClientUserDecorator.Page.TAIL);
    }
}
