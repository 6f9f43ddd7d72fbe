package so.provider.jndi.user;

import java.util.Hashtable;

import so.util.jndi.AbstractURLContext;

/**
 * The base of the user: URL contexts.
 */
public abstract class AbstractUserURLContext extends AbstractURLContext {

    protected AbstractUserURLContext(Hashtable env) {
        super(env);
    }
}
