/*
 * Naming context whose protocol is fixed to "mailrole". createContext and cloneCtx each return a
 * new MailRoleContext over the environment, so a clone keeps that protocol.
 */
package so.provider.jndi.client.mailrole;

import java.util.Hashtable;

import javax.naming.Context;

import so.kernel.client.AbstractRemoteContext;

public class MailRoleContext extends AbstractRemoteContext {
    public MailRoleContext(Hashtable env) {
        super(env, "mailrole");
    }


//Static

    public static Context createContext(Hashtable env) {
        return new MailRoleContext(env);
    }

//System

    protected Context cloneCtx(){
        return new MailRoleContext(env);
    }
}
