/*
 * URL context for cac names. Its getContextNamespace supplies AbstractCacURLContext with a
 * CacContext built from the given environment.
 */
package so.provider.jndi.client.cac;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;

import so.provider.jndi.cac.AbstractCacURLContext;

public class CacURLContext extends AbstractCacURLContext {
    public CacURLContext(Hashtable env) {
        super(env);
    }

//Factory methods

    protected Context getContextNamespace(Hashtable env) throws NamingException {
        return CacContext.createContext(env);
    }
}
