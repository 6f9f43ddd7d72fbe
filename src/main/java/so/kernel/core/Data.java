package so.kernel.core;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A named piece of a document: a content and its original (loaded) content, an error status and
 * message, enabled and read-only flags, and rules by event id.
 */
public abstract class Data implements Cloneable {

    public static final int VALID = 0;
    public static final int ERROR = 1;
    public static final int UNKNOWN = 2;

    private final String name;
    DataSet parent;
    private Object content;
    private Object originalContent;
    private int errorStatus = VALID;
    private String errorMessage;
    private boolean enabled = true;
    private boolean readOnly;
    private Map<Integer, List<RuleEntry>> rules = new HashMap<>();
    private int ruleCount;
    private List<Data> clearOnChange = new ArrayList<>();
    private PropertyChangeSupport listeners = new PropertyChangeSupport(this);

    protected Data(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DataSet getParent() {
        return parent;
    }

    /** The document that holds this data, or null when it stands alone. */
    public Document getDocument() {
        Data d = this;
        while (d != null && !(d instanceof Document)) {
            d = d.parent;
        }
        return (Document) d;
    }

    public Object getContent() {
        return content;
    }

    /** Sets the content; a change fires CONTENT_CHANGED, then DATA_VERIFY to verify it, on this data. */
    public void tryToSetContent(Object value) {
        if (Objects.equals(content, value)) {
            return;
        }
        content = value;
        clearErrors();
        changed("content");
        fire(new KernelEvent(this, KernelEventConstants.CONTENT_CHANGED));
        fire(new KernelEvent(this, KernelEventConstants.DATA_VERIFY));
    }

    /** Sets the content as loaded: it becomes the original content too, and nothing is verified. */
    public void tryToSetOriginalContent(Object value) {
        originalContent = value;
        content = value;
        changed("content");
    }

    void copyContentFrom(Data other) {
        content = other.content;
        originalContent = other.originalContent;
        changed("content");
    }

    public boolean hasOriginalContent() {
        return originalContent != null;
    }

    public int getErrorStatus() {
        return errorStatus;
    }

    public void setErrorStatus(int status) {
        errorStatus = status;
        if (status != ERROR) {
            errorMessage = null;
        }
        changed("error");
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Marks this data in error until it, or one of the given data, changes. */
    void setError(String message, List<? extends Data> clearFrom) {
        errorStatus = ERROR;
        errorMessage = message;
        changed("error");
        for (Data d : clearFrom) {
            synchronized (d) {
                d.clearOnChange.add(this);
            }
        }
    }

    private void clearErrors() {
        List<Data> cleared;
        synchronized (this) {
            cleared = new ArrayList<>(clearOnChange);
            clearOnChange.clear();
        }
        setErrorStatus(VALID);
        for (Data d : cleared) {
            d.setErrorStatus(VALID);
        }
    }

    /** Enabled unless this data or a set above it is disabled. */
    public boolean isEnabled() {
        return enabled && (parent == null || parent.isEnabled());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        changed("enabled");
    }

    /** Read-only when this data or a set above it is. */
    public boolean isReadOnly() {
        return readOnly || (parent != null && parent.isReadOnly());
    }

    public void setReadOnly() {
        readOnly = true;
        changed("readOnly");
    }

    /** Listeners hear "content", "error", "enabled" and "readOnly" changes of this data. */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        listeners.removePropertyChangeListener(listener);
    }

    private void changed(String property) {
        listeners.firePropertyChange(property, null, null);
    }

    public void addRule(RuleInterface rule, int eventId) {
        addRule(rule, eventId, 0);
    }

    /** Rules of higher priority run first; equal priorities run in the order they were added. */
    public synchronized void addRule(RuleInterface rule, int eventId, int priority) {
        rules.computeIfAbsent(eventId, k -> new ArrayList<>()).add(new RuleEntry(rule, priority, ruleCount++));
    }

    public void addRules(RuleInterface rule, int[] eventIds) {
        for (int id : eventIds) {
            addRule(rule, id);
        }
    }

    public synchronized void removeRule(RuleInterface rule) {
        for (List<RuleEntry> list : rules.values()) {
            list.removeIf(r -> r.rule == rule);
        }
    }

    /** Runs the rules added here for the event's id, highest priority first, until one consumes it. */
    public void fire(KernelEvent event) {
        List<RuleEntry> list;
        synchronized (this) {
            list = new ArrayList<>(rules.getOrDefault(event.getID(), List.of()));
        }
        list.sort(Comparator.comparingInt((RuleEntry r) -> -r.priority).thenComparingInt(r -> r.order));
        for (RuleEntry entry : list) {
            if (event.isConsumed()) {
                return;
            }
            entry.rule.execute(event);
        }
    }

    /** A copy without rules and outside any set. */
    @Override
    public Object clone() {
        try {
            Data copy = (Data) super.clone();
            copy.parent = null;
            copy.rules = new HashMap<>();
            copy.clearOnChange = new ArrayList<>();
            copy.listeners = new PropertyChangeSupport(copy);
            copy.content = copyOf(content);
            copy.originalContent = copyOf(originalContent);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Arrays and lists are copied, so that a copy's content does not change with the original's. */
    private static Object copyOf(Object value) {
        return value instanceof Object[] ? ((Object[]) value).clone()
                : value instanceof List ? new ArrayList<>((List<?>) value) : value;
    }

    @Override
    public String toString() {
        return name + "=" + content;
    }

    private record RuleEntry(RuleInterface rule, int priority, int order) {
    }
}
