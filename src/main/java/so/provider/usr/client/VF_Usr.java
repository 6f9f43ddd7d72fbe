/*
 * Identification form with a single VP_Usr page, omitted when denyPage denies USR. The page sits
 * between the decorator pages of the HEAD-USR and USR-TAIL slots.
 */
package so.provider.usr.client;

import so.provider.usr.D_Usr;

public class VF_Usr extends AbstracUserVisualForm
{

    private static final long serialVersionUID = -3662710709781679463L;

    public VF_Usr()
    {
        setName(D_Usr.lng("Identification"));
    }

    @Override
    protected ClientUserDecorator.Form getForm()
    {
        return ClientUserDecorator.Form.USR;
    }

    public void initializePages()
    {
        addPages(ClientUserDecorator.Page.HEAD, ClientUserDecorator.Page.USR);
        if (!denyPage(ClientUserDecorator.Page.USR))
        {
            VP_Usr vpUsr = new VP_Usr();
            addPage(vpUsr);
        }
        addPages(ClientUserDecorator.Page.USR, ClientUserDecorator.Page.TAIL);
    }
}
