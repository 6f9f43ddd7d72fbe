/*
 * URL context for user names. Each getContextNamespace call gives AbstractUserURLContext a new
 * UserContext over the given environment.
 */
package so.provider.jndi.client.user;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;

import so.provider.jndi.user.AbstractUserURLContext;

public class UserURLContext extends AbstractUserURLContext {
    public UserURLContext(Hashtable env) {
        super(env);
    }

//Factory methods

    protected Context getContextNamespace(Hashtable env) throws NamingException {
        return new UserContext(env);
    }
}
