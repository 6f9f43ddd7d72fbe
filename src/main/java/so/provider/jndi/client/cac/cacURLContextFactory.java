package so.provider.jndi.client.cac;

import java.util.Hashtable;

import javax.naming.Context;

import so.util.jndi.AbstractURLContextFactory;

/**
 * cacURLContextFactory.
 *
 * Each factory class has a getObjectInstance() from javax.naming.spi.ObjectFactory:
 * public Object getObjectInstance(Object ref, Name name, Context nameCtx, Hashtable environment)
 * throws Exception;
 * The method returns a new or existing object. One of the parameters is ref
 */
public class cacURLContextFactory extends AbstractURLContextFactory {
    /**
     * Every call returns a new CacURLContext for this environment; nothing is cached or reused by
     * this factory.
     */
    protected Context createURLContext(Hashtable env) {
        return new CacURLContext(env);
    }
}
