/*
 * Preference form holding five pages in fixed order. The last page is the shortcut page, kept in
 * vpKey so saveShortcuts can reach it. After a desktop restore, that page is replaced by a freshly
 * built one on the first page focus.
 */
package so.provider.usr.client;

import java.io.IOException;

import so.kernel.client.VisualForm;
import so.kernel.client.VisualPage;
import so.kernel.core.Document;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.persistence.DesktopInputStream;
import so.provider.usr.D_Usr;

public class VF_Prf extends VisualForm
{

    private VP_Key vpKey;

    public VF_Prf()
    {
        setName(D_Usr.lng("Preference"));
    }

    public void initializePages()
    {
        VP_Prf vp_Prf = new VP_Prf();
        addPage(vp_Prf);
        VP_Lcl vp_Lcl = new VP_Lcl();
        addPage(vp_Lcl);
        VP_Nss vp_Nss = new VP_Nss();
        addPage(vp_Nss);
        VP_Svr vp_Svr = new VP_Svr();
        addPage(vp_Svr);
        vpKey = new VP_Key(this);
        addPage(vpKey);
    }

    /**
     * Passes the flag straight to the shortcut page that vpKey currently refers to.
     */
    public boolean saveShortcuts(boolean flag)
    {
        return vpKey.saveShortcuts(flag);
    }

    @Override
    public void loadDesktop(DesktopInputStream dis) throws IOException, ClassNotFoundException
    {
        super.loadDesktop(dis);
        int cnt = getVisualPageCount();
        for (int i = 0; i < cnt; i++)
        {
            VisualPage frm = getVisualPageAt(i);
            if (frm instanceof VP_Key)
            {
                vpKey = (VP_Key) frm;
            }
        }

        //the restored shortcut page is removed and a new one is added
        //on the first page focus event
        removePage(vpKey);
        Document doc = getDocument();
        Rule r = new Rule()
        {

            public void apply()
            {
                VF_Prf.this.vpKey = new VP_Key(VF_Prf.this);
                VF_Prf.this.addPage(VF_Prf.this.vpKey);
                // Removing itself makes the rule run once, so later focus events add no further
                // shortcut pages.
                doc.removeRule(this);
            }
        };
        doc.addRule(r, KernelEventConstants.GUI_PAGE_GAIN_FOCUS);
    }
}
