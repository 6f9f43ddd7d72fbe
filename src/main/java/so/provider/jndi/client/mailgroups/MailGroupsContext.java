/*
 * Naming context whose protocol is fixed to "mailgroups". createContext and cloneCtx each return a
 * new MailGroupsContext over the environment, so a clone keeps that protocol.
 */
package so.provider.jndi.client.mailgroups;

import java.util.Hashtable;

import javax.naming.Context;

import so.kernel.client.AbstractRemoteContext;

public class MailGroupsContext extends AbstractRemoteContext {
    public MailGroupsContext(Hashtable env) {
        super(env, "mailgroups");
    }


//Static

    public static Context createContext(Hashtable env) {
        return new MailGroupsContext(env);
    }

//System

    protected Context cloneCtx(){
        return new MailGroupsContext(env);
    }
}
