package so.kernel.client;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;

import so.util.jndi.AbstractContext;

/**
 * A naming context whose names the server answers, within its protocol; the empty name gives a
 * copy of the context.
 */
public abstract class AbstractRemoteContext extends AbstractContext {

    protected String protocol;

    protected AbstractRemoteContext(Hashtable env, String protocol) {
        super(env);
        this.protocol = protocol;
    }

    protected abstract Context cloneCtx();

    @Override
    public Object lookup(String name) throws NamingException {
        return name.isEmpty() ? cloneCtx() : DesktopMain.getServer().lookup(protocol, name);
    }
}
