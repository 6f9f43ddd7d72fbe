package so.kernel.client;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

/**
 * The initial context of plain names (such as security/SOSpi), which the server answers.
 */
public class RemoteContextFactory implements InitialContextFactory {

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) {
        return new AbstractRemoteContext(environment, "") {
            @Override
            protected Context cloneCtx() {
                return this;
            }
        };
    }
}
