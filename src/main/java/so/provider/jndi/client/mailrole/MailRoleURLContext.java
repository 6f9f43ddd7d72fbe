/*
 * URL context for mail-role names. Each getContextNamespace call gives AbstractMailRoleURLContext
 * a new MailRoleContext over the given environment.
 */
package so.provider.jndi.client.mailrole;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;

import so.provider.jndi.mailrole.AbstractMailRoleURLContext;

public class MailRoleURLContext extends AbstractMailRoleURLContext {
    public MailRoleURLContext(Hashtable env) {
        super(env);
    }

//Factory methods

    protected Context getContextNamespace(Hashtable env) throws NamingException {
        return new MailRoleContext(env);
    }
}
