package so.kernel.client.skinParsers;

import java.awt.Font;

/**
 * The desktop's fonts: a system property "skin.KEY" (as Font.decode reads it) replaces a font.
 */
public final class FontRewriteSkinParser {

    private FontRewriteSkinParser() {
    }

    public static Font getKernelFont(String key, Font fallback) {
        String spec = System.getProperty("skin." + key);
        return spec == null ? fallback : Font.decode(spec);
    }
}
