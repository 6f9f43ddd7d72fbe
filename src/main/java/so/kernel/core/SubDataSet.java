package so.kernel.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Rows of one class. A deleted row is kept apart until the document is sent, and may be undeleted.
 */
public class SubDataSet extends DataSet {

    private final Class<? extends SubDocument> rowClass;
    private List<DataSet> deleted = new ArrayList<>();

    public SubDataSet(String name, Class<? extends SubDocument> rowClass) {
        super(name);
        this.rowClass = rowClass;
    }

    /** A new empty row, not yet added. */
    public SubDocument createSubDocument() {
        try {
            return rowClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void add(SubDocument row) {
        addData(row);
    }

    public Enumeration getAllElements() {
        return Collections.enumeration(new ArrayList<>(getChildren()));
    }

    public void delete(DataSet row) {
        if (getChildren().contains(row)) {
            removeData(row);
            deleted.add(row);
        }
    }

    public Enumeration getDeleteElements() {
        return Collections.enumeration(new ArrayList<>(deleted));
    }

    public void undelete(DataSet row) {
        if (deleted.remove(row)) {
            addData(row);
        }
    }

    /** Forgets the deleted rows, as the server does once it has stored the rows. */
    public void commit() {
        deleted.clear();
    }

    @Override
    public Object clone() {
        SubDataSet copy = (SubDataSet) super.clone();
        copy.deleted = new ArrayList<>();
        for (DataSet row : deleted) {
            copy.deleted.add((DataSet) row.clone());
        }
        return copy;
    }
}
