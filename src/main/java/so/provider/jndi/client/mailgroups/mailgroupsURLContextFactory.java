/*
 * URL context factory whose createURLContext returns a new MailGroupsURLContext over the given
 * environment on every call.
 */
package so.provider.jndi.client.mailgroups;

import java.util.Hashtable;

import javax.naming.Context;

import so.util.jndi.AbstractURLContextFactory;

public class mailgroupsURLContextFactory extends AbstractURLContextFactory {
    protected Context createURLContext(Hashtable env) {
        return new MailGroupsURLContext(env);
    }
}
