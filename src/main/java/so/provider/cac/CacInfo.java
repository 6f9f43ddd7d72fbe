package so.provider.cac;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.Rdn;

import so.kernel.core.Data;
import so.kernel.core.RuleInterface;
import so.kernel.core.events.NotifyEvent;

/**
 * What the server says of an account (its id, code, and the ids of the business units that its
 * users and power users may have, as userBUs.Id and powerBUs.Id), kept until a notification
 * tells that the account changed.
 */
public final class CacInfo {

    private static final Map<String, CacInfo> CACHE = new ConcurrentHashMap<>();

    private final Attributes cac;

    private CacInfo(Attributes cac) {
        this.cac = cac;
    }

    public static CacInfo getInstance(Number id) {
        return get("id", String.valueOf(id.intValue()));
    }

    /** The account of that code, or null when there is none. */
    public static CacInfo getInstance(String code) {
        return code == null ? null : get("code", code);
    }

    private static CacInfo get(String key, String value) {
        String name = key + "=\"" + Rdn.escapeValue(value) + '"';
        CacInfo info = CACHE.get(name);
        if (info == null) {
            try {
                info = new CacInfo((Attributes) new InitialContext().lookup("cac:/" + name));
                CACHE.put(name, info);
            } catch (NamingException e) {
                return null;
            }
        }
        return info;
    }

    public Attributes getCac() {
        return cac;
    }

    /** A notify listener that forgets the accounts when a cac notification comes. */
    public static RuleInterface installListener() {
        return e -> {
            Data data = ((NotifyEvent) e).getData();
            if ("cac".equals(data.getName())) {
                CACHE.clear();
            }
        };
    }
}
