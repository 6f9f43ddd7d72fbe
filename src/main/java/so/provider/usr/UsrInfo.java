package so.provider.usr;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.Rdn;

import so.kernel.client.DesktopMain;

/**
 * What the server says of the signed-in user.
 */
public final class UsrInfo {

    private final Set<String> treeCacsCode;

    private UsrInfo(Set<String> treeCacsCode) {
        this.treeCacsCode = treeCacsCode;
    }

    public static UsrInfo getInstance() {
        try {
            Attributes user = (Attributes) new InitialContext()
                    .lookup("user:/name=\"" + Rdn.escapeValue(DesktopMain.getUserName()) + '"');
            return new UsrInfo(new HashSet<>((List<String>) user.get("cacTree").get()));
        } catch (NamingException e) {
            return new UsrInfo(Set.of());
        }
    }

    /** The codes of the user's account and of every account below it. */
    public Set<String> getTreeCacsCode() {
        return treeCacsCode;
    }
}
