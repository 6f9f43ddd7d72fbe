/*
 * Mail-role visual document with one VF_MailRole form. It also holds a shared reference model of
 * role names, which VP_MailRole uses as the full list in its role selector. getMailRoles builds
 * that model once, under LOCK, and returns the same instance to every later caller.
 */
package so.provider.mailrole.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import so.kernel.client.KVisualDocument;
import so.kernel.client.mail.mime.MimePlugin;
import so.kernel.client.mail.mime.MimePluginManager;
import so.kernel.core.DataSet;
import so.kernel.core.DefaultReferenceModel;
import so.kernel.core.ReferenceObject;
import so.kernel.core.persistence.NonPersistent;
import so.provider.mailrole.D_MailRole;

public class VD_MailRole extends KVisualDocument implements NonPersistent {
    public VD_MailRole(){
        setTitle(D_MailRole.lng("Mail Role"));
    }

    protected void initializeForms(){
        VF_MailRole vfMailRole = new VF_MailRole();
        addForm(vfMailRole);
    }

    private static final Object LOCK = new Object();
    private static DefaultReferenceModel mailsRole;

    /**
     * ID and NAM hold the same string, so a role is stored and shown under its own name.
     */
    private static void addRef(List<DataSet> v, String name){
        DataSet ds = new DataSet();
        ds.add("ID", name);
        ds.add("NAM", name);
        v.add(ds);
    }

    /**
     * The list starts with ALL, Document and File. It then adds one "Plugin:" entry per MIME
     * plugin and one "Mime:" entry per key of the MIME map. With 2 plugins and 3 MIME types it
     * holds 8 entries. The model is never rebuilt, so plugins known only later are not listed.
     */
    public static DefaultReferenceModel getMailRoles(){
        synchronized (LOCK) {
            if (mailsRole == null) {
                MimePlugin[] plugins = MimePluginManager.getPlugins();
                Map<String, MimePlugin[]> mimes = MimePluginManager.getMimes();
                List<DataSet> v = new ArrayList<DataSet>();

                addRef(v, "ALL");
                addRef(v, "Document");
                addRef(v, "File");

                for(MimePlugin mp : plugins){
                    addRef(v, "Plugin:" + mp.getName());
                }

                for(String mime : mimes.keySet()){
                    addRef(v, "Mime:" + mime);
                }

                ReferenceObject ref = new ReferenceObject(-1, v);
                mailsRole = new DefaultReferenceModel(ref, null);
            }
        }

        return mailsRole;
    }

}
