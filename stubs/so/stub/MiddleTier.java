package so.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.IdentityHashMap;
import java.util.Set;

import javax.crypto.KeyGenerator;
import javax.naming.AuthenticationException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.LdapName;

import so.kernel.core.AbstractOperation;
import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.FieldErrorException;
import so.kernel.core.FinalAction;
import so.kernel.core.OperationClass;
import so.kernel.core.ReferenceObject;
import so.kernel.core.RuleInterface;
import so.kernel.core.Server;
import so.kernel.core.SubDataSet;
import so.kernel.core.SubDocument;
import so.kernel.core.TransactionEvent;
import so.kernel.core.events.NotifyEvent;
import so.kernel.core.rules.DocumentRead_Item;
import so.kernel.services.binder.D_Binder;
import so.kernel.services.shortcut.D_Shortcut;
import so.provider.cac.D_Cac;
import so.provider.mailgroups.D_MailGroups;
import so.provider.mailrole.D_MailRole;
import so.provider.usr.D_Usr;
import so.provider.usr.D_UsrProp;
import so.swing.treelist.NodeInfo;
import so.util.crypto.SOSpi;

/**
 * Stand-in for the middle-tier server, which can't be had here. It runs in the desktop's process
 * and keeps the documents in memory, seeded from one data file (the resource that the setting
 * so.stub.data names, by default so/stub/data.txt beside this class): the folders, the binders
 * with their operations, the reference tables and the stored documents. It does the work for
 * real on what it stores: create, modify, retrieve, delete and undelete, finder lists, reference
 * tables, middle events by id, naming lookups and notifications.
 */
public class MiddleTier implements Server {

    private static final String USER_CLASS = D_Usr.class.getName();
    private static final String CAC_CLASS = D_Cac.class.getName();
    private static final String BINDER_CLASS = D_Binder.class.getName();

    private final DataSet folders = new DataSet();
    private final Map<Integer, List<AbstractOperation>> operations = new HashMap<>();
    private final Map<String, Map<Object, Document>> documents = new HashMap<>();
    private final Set<Document> deleted = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<String, List<DataSet>> references = new HashMap<>();
    private final Map<Integer, String> binderClasses = new HashMap<>();
    private final Map<String, String> translations = new HashMap<>();
    private final Map<Object, Object> passwords = new HashMap<>();
    private final SOSpi spi;
    private RuleInterface listener = e -> { };

    public MiddleTier() {
        try {
            // Each construction makes a new random DES key, so the SOSpi that lookup returns
            // differs from run to run.
            spi = new SOSpi(KeyGenerator.getInstance("DES").generateKey().getEncoded());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        List<String[]> ops = new ArrayList<>();
        List<String> library = new ArrayList<>();
        String resource = System.getProperty("so.stub.data", "so/stub/data.txt");
        // A missing resource gives a null stream, and the reader then throws NullPointerException,
        // which the IOException handler below does not catch.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                getClass().getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] f = line.split("\\s*\\|\\s*");
                // Blank and # lines switch on "" and fall to default, so they are skipped; other
                // lines are split on | with the spaces around it trimmed.
                switch (line.isBlank() || line.startsWith("#") ? "" : f[0]) {
                    case "folder" -> folders.seg(f[1]).add("CLT", f[2]);
                    case "binder" -> {
                        folders.ds(f[2]).seg(f[3]).add("ID", Integer.valueOf(f[1]));
                        addReference("BINDER_TAB", f[1], f[3]);
                        operations.put(Integer.valueOf(f[1]), new ArrayList<>());
                        binderClasses.put(Integer.valueOf(f[1]), f[4]);
                        seed(new String[]{"doc", BINDER_CLASS, f[1], "IDE/NAM=" + f[3], "IDE/DOM=" + f[4],
                            "IDE/SRV=" + f[5]});
                    }
                    case "translate" -> translations.put(f[1], f[2]);
                    case "library" -> library.addAll(Arrays.asList(f[1].split(" ")));
                    case "op" -> ops.add(f);
                    case "ref" -> addReference(f[1], f[2], f[3]);
                    case "doc" -> seed(f);
                    default -> { }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<Integer, FinalAction> finals = new HashMap<>();
        // Op lines are built only after the whole file is read, in file order, so a final or row
        // op must come before any op that lists its id in field 6.
        for (String[] f : ops) {
            int binder = Integer.parseInt(f[1]);
            String type = binderClasses.get(binder);
            AbstractOperation op;
            if (f[5].equals("final") || f[5].equals("row")) {
                op = new FinalAction(Integer.parseInt(f[2]), f[3], f[4], binder, type, f[6], f[5].equals("row"));
                finals.put(op.getID(), (FinalAction) op);
            } else {
                List<FinalAction> actions = new ArrayList<>();
                op = new OperationClass(Integer.parseInt(f[2]), f[3], f[4], binder, type, f[5], actions);
                if (f.length > 6) {
                    Arrays.stream(f[6].split(" ")).forEach(id -> actions.add(finals.get(Integer.valueOf(id))));
                }
            }
            // An op is in the library only when its id, field 2, is among the space-separated ids
            // of some library line.
            op.setInLibrary(library.contains(f[2]));
            operations.get(binder).add(op);
        }
    }

    private void addReference(String table, String id, String name) {
        DataSet row = new DataSet();
        row.add("ID", Integer.valueOf(id));
        row.add("NAM", name);
        references.computeIfAbsent(table, k -> new ArrayList<>()).add(row);
    }

    /** A stored document from a line: class, id, then path=value fields and path[]=F:v,F:v rows. */
    private void seed(String[] f) {
        Document doc = newDocument(f[1]);
        doc.getKeys().de("ID").tryToSetOriginalContent(value(f[2]));
        for (String field : Arrays.copyOfRange(f, 3, f.length)) {
            String[] pv = field.split("=", 2);
            String[] path = pv[0].split("/");
            DataSet set = doc;
            for (int i = 0; i < path.length - 1; i++) {
                set = set.ds(path[i]);
            }
            String last = path[path.length - 1];
            if (last.endsWith("[]")) {
                SubDataSet rows = (SubDataSet) set.ds(last.substring(0, last.length() - 2));
                SubDocument row = rows.createSubDocument();
                for (String cell : pv[1].split(",")) {
                    String[] kv = cell.split(":", 2);
                    row.de(kv[0]).tryToSetOriginalContent(value(kv[1]));
                }
                rows.add(row);
            } else {
                set.de(last).tryToSetOriginalContent(value(pv[1]));
            }
        }
        store(doc);
    }

    private static Object value(String text) {
        // An optional minus and digits become an Integer ("-7" gives -7), exactly true or false
        // becomes a Boolean, and anything else stays a String.
        return text.matches("-?\\d+") ? (Object) Integer.valueOf(text)
                : text.equals("true") || text.equals("false") ? (Object) Boolean.valueOf(text) : text;
    }

    private static Document newDocument(String type) {
        try {
            return (Document) Class.forName(type).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored documents of the class: a user's profile is the user's document. */
    private Map<Object, Document> stored(String type) {
        // D_UsrProp shares the D_Usr map, so a profile is read and written under its user's id.
        return documents.computeIfAbsent(type.equals(D_UsrProp.class.getName()) ? USER_CLASS : type,
                k -> new LinkedHashMap<>());
    }

    private void store(Document doc) {
        commitRows(doc);
        if (doc.getClass().getName().equals(CAC_CLASS)) {
            doc.ds("TMP").de("COD").tryToSetOriginalContent(doc.ds("IDE").de("COD").getContent());
        }
        if (doc instanceof D_Usr) {
            DataSet ath = doc.ds("ATH");
            // The password is kept aside by user id, and PSW and OPW are then replaced with empty
            // fields, so stored and cloned users carry no password; perform checks OPW against
            // this map.
            if (ath.de("PSW").getContent() != null) {
                passwords.put(doc.getKeys().de("ID").getContent(), ath.de("PSW").getContent());
            }
            ath.replace(new DataField("PSW"));
            ath.replace(new DataField("OPW"));
        }
        if (doc instanceof D_MailRole) {
            // the server holds each unit's RLS, not the rows and the unit that the window works on
            doc.getChildren().remove(doc.getData("TCB"));
            doc.ds("RLS").getChildren().forEach(row -> ((DataSet) row).ds("TMP").getChildren().clear());
        }
        stored(doc.getClass().getName()).put(doc.getKeys().de("ID").getContent(), doc);
    }

    private static void commitRows(DataSet set) {
        if (set instanceof SubDataSet) {
            ((SubDataSet) set).commit();
        }
        for (Data d : set.getChildren()) {
            if (d instanceof DataSet) {
                commitRows((DataSet) d);
            }
        }
    }

    @Override
    public DataSet getFolders() {
        return (DataSet) folders.clone();
    }

    @Override
    public List<AbstractOperation> getOperations(int binderId) {
        return operations.getOrDefault(binderId, List.of());
    }

    @Override
    public Object getUserId(String userName) throws NamingException {
        for (Document user : stored(USER_CLASS).values()) {
            if (userName.equals(user.ds("IDE").de("NAM").getContent())) {
                return user.getKeys().de("ID").getContent();
            }
        }
        throw new NameNotFoundException(userName);
    }

    @Override
    public synchronized List<DataSet> list(String documentClass, Boolean deletedOnes) {
        List<DataSet> rows = new ArrayList<>();
        for (Document doc : stored(documentClass).values()) {
            if (deletedOnes == null || deleted.contains(doc) == deletedOnes) {
                rows.add((DataSet) doc.clone());
            }
        }
        return rows;
    }

    @Override
    public synchronized Document load(String documentClass, Object id) {
        Document doc = newDocument(documentClass);
        copy(stored(documentClass).get(id), doc);
        return doc;
    }

    @Override
    public synchronized TransactionEvent perform(FinalAction action, DataSet sent) {
        Map<Object, Document> docs = stored(action.getDocumentClass());
        Document doc = docs.get(sent.de("ID").getContent());
        Document old = doc == null ? null : (Document) doc.clone();
        if (CAC_CLASS.equals(action.getDocumentClass()) && action.getAction().matches("create|modify")
                && otherCac(sent.ds("IDE").de("COD").getContent(), doc) != null) {
            return new TransactionEvent(null, new FieldErrorException("COD", "An account holder with this code is already registered"));
        }
        TransactionEvent named = BINDER_CLASS.equals(action.getDocumentClass())
                && action.getAction().matches("create|modify") ? binderNameRefused(sent) : null;
        if (named != null) {
            return named;
        }
        DataField opw = sent.ds("ATH") == null ? null : sent.ds("ATH").de("OPW");
        if (opw != null && opw.getContent() != null
                && !opw.getContent().equals(passwords.get(sent.de("ID").getContent()))) {
            return new TransactionEvent(null, new AuthenticationException("The old password is wrong."));
        }
        switch (action.getAction()) {
            case "create" -> {
                doc = newDocument(action.getDocumentClass());
                copy(sent, doc);
                // The new id is one more than the largest stored id, deleted ones included: ids 1
                // and 3 give 4, and an empty map gives 1.
                int id = docs.keySet().stream().mapToInt(k -> (Integer) k).max().orElse(0) + 1;
                doc.getKeys().de("ID").tryToSetOriginalContent(id);
            }
            case "modify" -> copy(sent, doc);
            case "delete" -> {
                if (!deleted.add(doc)) {
                    return new TransactionEvent(null, new IllegalStateException("This document is already deleted."));
                }
            }
            case "undelete" -> {
                if (!deleted.remove(doc)) {
                    return new TransactionEvent(null, new IllegalStateException("This document is not deleted."));
                }
            }
            default -> {
                return new TransactionEvent(null, new IllegalArgumentException("Unknown action " + action.getAction()));
            }
        }
        store(doc);
        if (CAC_CLASS.equals(action.getDocumentClass())) {
            notifyCac(action.getAction(), old, doc);
        }
        return new TransactionEvent((DataSet) doc.clone(), null);
    }

    /** The refusal of a binder's name that is empty or that another binder has; null when it is free. */
    private TransactionEvent binderNameRefused(DataSet binder) {
        Object name = binder.ds("IDE").de("NAM").getContent();
        if (name == null) {
            return new TransactionEvent(null, new FieldErrorException("NAM", "The binder needs a name."));
        }
        for (Document other : stored(BINDER_CLASS).values()) {
            if (name.equals(other.ds("IDE").de("NAM").getContent())
                    && !other.getKeys().de("ID").getContent().equals(binder.de("ID").getContent())) {
                return new TransactionEvent(null, new FieldErrorException("NAM", "Another binder has this name."));
            }
        }
        return null;
    }

    /** The stored binder whose server class it is; null when there is none. */
    private Document binderOf(Object serverClass) {
        for (Document binder : stored(BINDER_CLASS).values()) {
            if (binder.ds("IDE").de("SRV").getContent().equals(serverClass)) {
                return binder;
            }
        }
        return null;
    }

    /** The stored account, but the given one, that has the code; null when there is none. */
    private Document otherCac(Object code, Document but) {
        for (Document cac : stored(CAC_CLASS).values()) {
            if (cac != but && code != null && code.equals(cac.ds("IDE").de("COD").getContent())) {
                return cac;
            }
        }
        return null;
    }

    /** Adds the codes of the account and of the accounts below it. */
    private void addTree(Document cac, List<String> codes) {
        codes.add((String) cac.ds("IDE").de("COD").getContent());
        for (Document child : stored(CAC_CLASS).values()) {
            if (cac.getKeys().de("ID").getContent().equals(child.ds("IDE").de("PAR").getContent())) {
                addTree(child, codes);
            }
        }
    }

    private static List<Object> buIds(Document cac, String side) {
        List<Object> ids = new ArrayList<>();
        for (Data row : cac.ds("AUTH").ds(side).getChildren()) {
            ids.add(((DataSet) row).de("ID").getContent());
        }
        return ids;
    }

    /** Tells the desktop what changed in an account: 11025, a set named cac of the actions. */
    private void notifyCac(String action, Document old, Document cac) {
        List<String> actions = new ArrayList<>();
        if (action.equals("delete") || action.equals("undelete")) {
            actions.add(action + "d");
        } else if (old != null) {
            Object oldCode = old.ds("IDE").de("COD").getContent();
            if (!oldCode.equals(cac.ds("IDE").de("COD").getContent())) {
                actions.add("modified_code");
            }
            for (String side : new String[]{"USR", "PUSR"}) {
                List<Object> before = buIds(old, side);
                List<Object> after = buIds(cac, side);
                // The lists are compared as sets: USR 1,2 before and 2,3 after adds both added_BU
                // and removed_BU, and each side adds its own entries, so an action can appear
                // twice.
                if (!before.containsAll(after)) {
                    actions.add("added_BU");
                }
                if (!after.containsAll(before)) {
                    actions.add("removed_BU");
                }
            }
            if (!Objects.equals(old.ds("IDE").de("PAR").getContent(), cac.ds("IDE").de("PAR").getContent())) {
                actions.add("parent_changed");
            }
        }
        if (!actions.isEmpty()) {
            DataSet data = new DataSet("cac");
            data.tryToSetOriginalContent(actions);
            data.add("ID", cac.getKeys().de("ID").getContent());
            data.add("COD", cac.ds("IDE").de("COD").getContent());
            data.add("OLD_COD", old == null ? null : old.ds("IDE").de("COD").getContent());
            listener.execute(new NotifyEvent(data, 11025));
        }
    }

    private static void copy(DataSet from, Document to) {
        for (Data d : from.getChildren()) {
            to.replace((Data) d.clone());
        }
    }

    @Override
    public synchronized TransactionEvent applyMiddleEvent(Document document, int eventId, DataSet payload) {
        DataSet result = new DataSet();
        switch (eventId) {
            case 2029 -> {
                Document shortcut = stored(D_Shortcut.class.getName()).get(payload.de("ID").getContent());
                Object binder = shortcut != null ? shortcut.ds("SYS").de("BINDERID").getContent() : payload.de("BINDERID").getContent();
                List<AbstractOperation> offered = new ArrayList<>();
                for (AbstractOperation op : getOperations((Integer) binder)) {
                    if (op.startsFromMenu()) {
                        offered.add(op);
                    }
                }
                result.tryToSetOriginalContent(offered);
            }
            case 2030 -> {
                if (document instanceof D_Shortcut) {
                    result.tryToSetOriginalContent(translations.get(payload.de("DESC").getString()));
                } else {
                    Document binder = binderOf(payload.de("SRV").getContent());
                    result.tryToSetOriginalContent(binder == null ? null
                            : getOperations((Integer) binder.getKeys().de("ID").getContent()));
                }
            }
            case 2033 -> {
                TransactionEvent named = binderNameRefused(payload);
                if (named != null) {
                    return named;
                }
            }
            case 2035 -> {
                String srv = payload.ds("IDE").de("SRV").getString();
                try {
                    if (binderOf(srv) == null) {
                        Class.forName(srv, false, getClass().getClassLoader());
                    }
                } catch (ClassNotFoundException e) {
                    return new TransactionEvent(null, new FieldErrorException("SRV", "The server class does not load."));
                }
            }
            case 2124 -> {
                Document current = stored(CAC_CLASS).get(document.getKeys().de("ID").getContent());
                result.tryToSetOriginalContent(new DocumentRead_Item(otherCac(payload.de("COD").getContent(), current) == null ? 0 : 3));
            }
            default -> {
                return new TransactionEvent(null, new IllegalArgumentException("Unknown middle event " + eventId));
            }
        }
        return new TransactionEvent(result, null);
    }

    @Override
    public synchronized ReferenceObject ref(String name) {
        List<DataSet> rows = new ArrayList<>();
        references.getOrDefault(name, List.of()).forEach(r -> rows.add((DataSet) r.clone()));
        if (name.equals("CAC_TAB")) {
            for (DataSet cac : list(CAC_CLASS, false)) {
                DataSet row = new DataSet();
                row.add("ID", cac.de("ID").getContent());
                row.add("NAM", cac.ds("IDE").de("NAM").getContent());
                rows.add(row);
            }
        }
        return new ReferenceObject(0, rows);
    }

    @Override
    public synchronized Object lookup(String protocol, String name) throws NamingException {
        Map<String, Object> keys = new HashMap<>();
        if (!protocol.isEmpty()) {
            // Only a non-empty protocol parses the name as an LDAP name: "group=a,bu=2" gives the
            // keys group=a and bu=2.
            new LdapName(name).getRdns().forEach(rdn -> keys.put(rdn.getType(), rdn.getValue()));
        }
        if (protocol.isEmpty() && name.equals("security/SOSpi")) {
            return spi;
        }
        if (protocol.equals("user")) {
            for (Document user : stored(USER_CLASS).values()) {
                if (user.ds("IDE").de("NAM").getContent().equals(keys.get("name"))) {
                    List<String> tree = new ArrayList<>();
                    Document top = otherCac(user.ds("IDE").ds("CAC").de("COD").getContent(), null);
                    if (top != null) {
                        addTree(top, tree);
                    }
                    Attributes attrs = new BasicAttributes();
                    attrs.put("cacTree", tree);
                    return attrs;
                }
            }
        }
        if (protocol.equals("mailrole")) {
            Object roles = null;
            for (Data row : single(D_MailRole.class).ds("RLS").getChildren()) {
                String id = String.valueOf(((DataSet) row).de("ID").getContent());
                // A row whose id equals the bu key wins; the row with id 0 is taken only while
                // nothing has matched, so it is the default whatever the row order.
                if (id.equals(keys.get("bu")) || roles == null && id.equals("0")) {
                    roles = ((DataSet) row).de("RLS").getContent();
                }
            }
            return roles == null ? List.of() : List.of(roles.toString().split("@"));
        }
        if (protocol.equals("mailgroups")) {
            List<String> members = new ArrayList<>();
            List<NodeInfo> nodes = (List<NodeInfo>) single(D_MailGroups.class).de("GROUPS").getContent();
            for (NodeInfo group : nodes) {
                if (group.getParentId() == -1 && group.getName().equals(keys.get("group"))) {
                    nodes.stream().filter(n -> n.getParentId() == group.getId()).forEach(n -> members.add(n.getName()));
                }
            }
            return members;
        }
        if (protocol.equals("cac")) {
            Document cac = null;
            for (Document d : stored(CAC_CLASS).values()) {
                Object key = keys.containsKey("code") ? d.ds("IDE").de("COD").getContent()
                        : String.valueOf(d.getKeys().de("ID").getContent());
                // With a code key, accounts match on IDE/COD, otherwise on the id as text; when
                // several match, the last one in the map is used.
                if (key != null && key.equals(keys.getOrDefault("code", keys.get("id")))) {
                    cac = d;
                }
            }
            if (cac != null) {
                Attributes attrs = new BasicAttributes();
                if ("getCACsPassProps".equals(keys.get("action"))) {
                    for (Data d : cac.ds("SEC").getChildren()) {
                        if (d.getContent() != null) {
                            attrs.put(d.getName(), d.getContent());
                        }
                    }
                } else {
                    attrs.put("ID", cac.getKeys().de("ID").getContent());
                    attrs.put("COD", cac.ds("IDE").de("COD").getContent());
                    List<Object> users = buIds(cac, "USR");
                    users.addAll(buIds(cac, "PUSR"));
                    attrs.put("userBUs.Id", users);
                    attrs.put("powerBUs.Id", buIds(cac, "PUSR"));
                }
                return attrs;
            }
        }
        throw new NameNotFoundException(protocol + ":" + name);
    }

    /** The only stored document of the class. */
    private DataSet single(Class<? extends Document> type) {
        // Takes the first document that is not deleted; when there is none, get(0) throws
        // IndexOutOfBoundsException.
        return list(type.getName(), false).get(0);
    }

    @Override
    public void setNotifyListener(RuleInterface listener) {
        this.listener = listener;
    }
}
