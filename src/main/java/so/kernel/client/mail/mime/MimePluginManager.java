/*
 * Finds the installed MimePlugin services with ServiceLoader and groups them by the mime types
 * each declares.
 */
package so.kernel.client.mail.mime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.TreeMap;

/**
 * The mime plug-ins installed through ServiceLoader.
 */
public final class MimePluginManager {

    private MimePluginManager() {
    }

    public static MimePlugin[] getPlugins() {
        List<MimePlugin> plugins = new ArrayList<>();
        // A new ServiceLoader runs on each call, so plug-ins are found afresh every time.
        ServiceLoader.load(MimePlugin.class).forEach(plugins::add);
        return plugins.toArray(new MimePlugin[0]);
    }

    /** The plug-ins of each mime type. */
    public static Map<String, MimePlugin[]> getMimes() {
        // TreeMap keeps mime types sorted; a plug-in listing a type twice appears twice under it.
        Map<String, List<MimePlugin>> byMime = new TreeMap<>();
        for (MimePlugin plugin : getPlugins()) {
            for (String mime : plugin.getMimeTypes()) {
                byMime.computeIfAbsent(mime, k -> new ArrayList<>()).add(plugin);
            }
        }
        Map<String, MimePlugin[]> mimes = new TreeMap<>();
        byMime.forEach((mime, list) -> mimes.put(mime, list.toArray(new MimePlugin[0])));
        return mimes;
    }
}
