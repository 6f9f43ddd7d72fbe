/*
 * URL context factory whose createURLContext returns a new UserURLContext for each call.
 */
package so.provider.jndi.client.user;

import java.util.Hashtable;

import javax.naming.Context;

import so.util.jndi.AbstractURLContextFactory;

public class userURLContextFactory extends AbstractURLContextFactory {
    protected Context createURLContext(Hashtable env) {
        return new UserURLContext(env);
    }
}
