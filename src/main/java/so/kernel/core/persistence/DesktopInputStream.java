package so.kernel.core.persistence;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Reads back the windows that the desktop kept when it exited.
 */
public class DesktopInputStream extends ObjectInputStream {

    public DesktopInputStream(InputStream in) throws IOException {
        super(in);
    }
}
