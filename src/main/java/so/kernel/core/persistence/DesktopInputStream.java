package so.kernel.core.persistence;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Constructor;

/**
 * Reads back the windows that the desktop kept when it exited.
 */
public class DesktopInputStream extends ObjectInputStream {

    public DesktopInputStream(InputStream in) throws IOException {
        super(in);
    }

    /** A new object of the named class, made by its constructor of no argument or of the owner alone. */
    public Object newInstance(String className, Object owner) throws ClassNotFoundException, IOException {
        try {
            for (Constructor<?> c : Class.forName(className).getDeclaredConstructors()) {
                Class<?>[] types = c.getParameterTypes();
                if (types.length == 0 || types.length == 1 && types[0].isInstance(owner)) {
                    c.setAccessible(true);
                    return types.length == 0 ? c.newInstance() : c.newInstance(owner);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
        throw new IOException("No constructor to restore " + className);
    }
}
