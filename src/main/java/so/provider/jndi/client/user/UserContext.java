/*
 * Naming context for the "user" protocol. It answers the names "userId" and "userName" locally
 * from DesktopMain and passes every other name to AbstractRemoteContext. createContext and
 * cloneCtx build new instances over the same environment.
 */
package so.provider.jndi.client.user;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;

import so.kernel.client.AbstractRemoteContext;
import so.kernel.client.DesktopMain;

public class UserContext extends AbstractRemoteContext {
    public UserContext(Hashtable env) {
        super(env, "user");
    }

//Static

    public static Context createContext(Hashtable env) {
        return new UserContext(env);
    }

//System

    protected Context cloneCtx(){
        return new UserContext(env);
    }

    @Override
    public Object lookup(String name) throws NamingException {
        if ("userId".equals(name)) {
            return DesktopMain.getUserId();
        }
        else if ("userName".equals(name)) {
            return DesktopMain.getUserName();
        } else
            return super.lookup(name);
    }

    @Override
    public Object lookup(Name name) throws NamingException {
        // An empty Name skips the local check. The whole name is compared as text, so a compound
        // name such as "a/userId" does not match and goes to the base lookup.
        if (!name.isEmpty()) {
            String nm = name.toString();
            if ("userId".equals(nm)) {
                return DesktopMain.getUserId();
            }
            else if ("userName".equals(nm)) {
                return DesktopMain.getUserName();
            }
        }
        return super.lookup(name);
    }

}
