/*
 * Loads the formats.properties resource once, while the class initializes, into one shared
 * instance, and turns a named pattern into a TextPatternFormatter on each lookup; a read failure
 * surfaces as an UncheckedIOException during class initialization.
 */
package so.kernel.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import so.kernel.core.format.TextPatternFormatter;

/**
 * Text formats by name, from the resource formats.properties.
 */
public final class FormatDictionary {

    private static final FormatDictionary INSTANCE = new FormatDictionary();

    private final Properties formats = new Properties();

    private FormatDictionary() {
        try (InputStream in = FormatDictionary.class.getResourceAsStream("/formats.properties")) {
            formats.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FormatDictionary getInstance() {
        return INSTANCE;
    }

    /** The named format, or null when there is none. */
    public TextPatternFormatter getTextFormat(String name) {
        String pattern = formats.getProperty(name);
        // Each call builds a new formatter, so no two callers ever get the same one.
        return pattern == null ? null : new TextPatternFormatter(pattern);
    }
}
