package so.provider.jndi.cac;

import java.util.Hashtable;

import so.util.jndi.AbstractURLContext;

/**
 * The base of the cac: URL contexts.
 */
public abstract class AbstractCacURLContext extends AbstractURLContext {

    protected AbstractCacURLContext(Hashtable env) {
        super(env);
    }
}
