package so.swing;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Images from the class path.
 */
public final class IconResourcer {

    private IconResourcer() {
    }

    /** The image at that class path, or null when there is none. */
    public static ImageIcon getIcon(String path) {
        URL url = IconResourcer.class.getClassLoader().getResource(path);
        return url == null ? null : new ImageIcon(url);
    }
}
