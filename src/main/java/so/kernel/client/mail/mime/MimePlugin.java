package so.kernel.client.mail.mime;

/**
 * A plug-in that handles mail attachments of some mime types, installed through ServiceLoader.
 */
public interface MimePlugin {

    String getName();

    String[] getMimeTypes();
}
