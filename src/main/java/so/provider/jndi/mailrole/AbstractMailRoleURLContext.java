package so.provider.jndi.mailrole;

import java.util.Hashtable;

import so.util.jndi.AbstractURLContext;

/**
 * The base of the mailrole: URL contexts.
 */
public abstract class AbstractMailRoleURLContext extends AbstractURLContext {

    protected AbstractMailRoleURLContext(Hashtable env) {
        super(env);
    }
}
