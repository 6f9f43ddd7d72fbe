package so.kernel.core;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a reference table, which may be replaced; listeners hear "reference" when it is.
 */
public class DefaultReferenceModel {

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private ReferenceObject reference;

    /** The second argument is not used: callers pass null. */
    public DefaultReferenceModel(ReferenceObject reference, Object unused) {
        this.reference = reference;
    }

    public ReferenceObject getReference() {
        return reference;
    }

    /** The values of one column, row by row, in a new list. */
    public <T> List<T> getDataColumnVector(String column, Class<T> type) {
        List<T> values = new ArrayList<>();
        for (DataSet row : reference.getRows()) {
            DataField f = row.de(column);
            values.add(type.cast(f == null ? null : f.getContent()));
        }
        return values;
    }

    public void changedReference(ReferenceObject oldReference, ReferenceObject newReference) {
        reference = newReference;
        support.firePropertyChange("reference", oldReference, newReference);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
}
