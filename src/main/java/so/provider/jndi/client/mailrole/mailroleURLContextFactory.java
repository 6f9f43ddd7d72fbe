/*
 * URL context factory whose createURLContext returns a new MailRoleURLContext over the given
 * environment on every call.
 */
package so.provider.jndi.client.mailrole;

import java.util.Hashtable;

import javax.naming.Context;

import so.util.jndi.AbstractURLContextFactory;

public class mailroleURLContextFactory extends AbstractURLContextFactory {
    protected Context createURLContext(Hashtable env) {
        return new MailRoleURLContext(env);
    }
}
