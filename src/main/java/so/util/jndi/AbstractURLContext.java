package so.util.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * The context of a URL scheme ("cac:/name"): it looks the name after the scheme up in the
 * scheme's namespace context.
 */
public abstract class AbstractURLContext extends AbstractContext {

    protected AbstractURLContext(Hashtable env) {
        super(env);
    }

    protected abstract Context getContextNamespace(Hashtable env) throws NamingException;

    @Override
    public Object lookup(String url) throws NamingException {
        String name = url.substring(url.indexOf(':') + 1);
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        return getContextNamespace(env).lookup(name);
    }
}
