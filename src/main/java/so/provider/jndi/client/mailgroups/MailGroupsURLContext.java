/*
 * Mail-groups URL context built on the mail-role URL base class. Each getContextNamespace call
 * hands it a new MailGroupsContext, so its namespace uses the "mailgroups" protocol.
 */
package so.provider.jndi.client.mailgroups;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;

import so.provider.jndi.mailrole.AbstractMailRoleURLContext;

public class MailGroupsURLContext extends AbstractMailRoleURLContext {
    public MailGroupsURLContext(Hashtable env) {
        super(env);
    }

//Factory methods

    protected Context getContextNamespace(Hashtable env)
            throws NamingException {
        return new MailGroupsContext(env);
    }
}
