/*
 * Opens a file chooser on the library folder, filtered to .class files, and turns the chosen file
 * into a path relative to that folder. getManifestModuleName reads the same folder's
 * META-INF/MANIFEST.MF. The folder is resolved from the so.library system property on every call,
 * so a change to the property takes effect with the next chooser.
 */
package so.swing.devel;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Manifest;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Chooses class files in the library, the folder that the setting so.library names (by default
 * target/classes): each chooser gives the chosen file's path relative to the library, or null
 * when cancelled.
 */
public final class LibDocumentChooser {

    private LibDocumentChooser() {
    }

    private static File library() {
        // A relative setting resolves against the working directory.
        return new File(System.getProperty("so.library", "target/classes")).getAbsoluteFile();
    }

    public static String chooseDocument(Component parent) {
        return choose(parent, "Choose the document class");
    }

    public static String chooseDocumentServer(Component parent) {
        return choose(parent, "Choose the server class");
    }

    public static String chooseDocumentClient(Component parent) {
        return choose(parent, "Choose the client class");
    }

    public static String chooseVisualDocument(Component parent) {
        return choose(parent, "Choose the visual document class");
    }

    private static String choose(Component parent, String title) {
        JFileChooser chooser = new JFileChooser(library());
        chooser.setDialogTitle(title);
        chooser.setFileFilter(new FileNameExtensionFilter("Classes", "class"));
        // Cancelling, closing the dialog or an error all give null.
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        // Library /w/target/classes and chosen file /w/target/classes/so/test/D_Note.class give
        // so/test/D_Note.class, with the platform's separator.
        return library().toPath().relativize(chooser.getSelectedFile().getAbsoluteFile().toPath()).toString();
    }

    /** The Module-Name of the library's manifest, or null. */
    public static String getManifestModuleName() {
        File manifest = new File(library(), "META-INF/MANIFEST.MF");
        if (!manifest.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(manifest)) {
            // getValue is null when the attribute is missing; a read failure also gives null, so
            // callers cannot tell the two cases apart.
            return new Manifest(in).getMainAttributes().getValue("Module-Name");
        } catch (IOException e) {
            return null;
        }
    }
}
