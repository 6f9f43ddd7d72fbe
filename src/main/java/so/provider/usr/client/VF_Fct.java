/*
 * Function form whose VP_Fct page sits between the decorator pages of the HEAD-FCT and FCT-TAIL
 * slots. The page is left out when denyPage denies FCT.
 */
package so.provider.usr.client;

import so.provider.usr.D_Usr;

public class VF_Fct extends AbstracUserVisualForm
{

    public VF_Fct()
    {
        setName(D_Usr.lng("Function"));
    }

    @Override
    protected ClientUserDecorator.Form getForm()
    {
        return ClientUserDecorator.Form.FCT;
    }

    public void initializePages()
    {
        addPages(ClientUserDecorator.Page.HEAD, ClientUserDecorator.Page.FCT);
        if (!denyPage(ClientUserDecorator.Page.FCT))
        {
            VP_Fct vpFct = new VP_Fct();
            addPage(vpFct);
        }
        addPages(ClientUserDecorator.Page.FCT, ClientUserDecorator.Page.TAIL);
    }
}
