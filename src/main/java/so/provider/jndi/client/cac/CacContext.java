/*
 * Naming context for the "cac" protocol. createContext and cloneCtx each build a new CacContext,
 * passing the environment and protocol string to AbstractRemoteContext.
 */
package so.provider.jndi.client.cac;

import java.util.Hashtable;

import javax.naming.Context;

import so.kernel.client.AbstractRemoteContext;

public class CacContext extends AbstractRemoteContext {
    public CacContext(Hashtable env, String protocol) {
        super(env, protocol);
    }


//Static

    public static Context createContext(Hashtable env) {
        return new CacContext(env, "cac");
    }

//System

    protected Context cloneCtx(){
        return new CacContext(env, protocol);
    }
}
