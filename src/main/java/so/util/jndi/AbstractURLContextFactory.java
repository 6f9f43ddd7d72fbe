package so.util.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

/**
 * The factory of a URL scheme's contexts, which naming finds by the scheme: it gives the context,
 * or, for a URL, what the URL names.
 */
public abstract class AbstractURLContextFactory implements ObjectFactory {

    protected abstract Context createURLContext(Hashtable env);

    @Override
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment)
            throws Exception {
        Context context = createURLContext(environment);
        return obj instanceof String ? context.lookup((String) obj) : context;
    }
}
