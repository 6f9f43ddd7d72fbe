package so.kernel.core;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * A named set of data, in order.
 */
public class DataSet extends Data {

    private List<Data> children = new ArrayList<>();

    public DataSet() {
        this(null);
    }

    public DataSet(String name) {
        super(name);
    }

    public List<Data> getChildren() {
        return children;
    }

    public void addData(Data data) {
        data.parent = this;
        children.add(data);
    }

    void removeData(Data data) {
        children.remove(data);
        data.parent = null;
    }

    /** Puts the data in place of the child of the same name, or adds it. */
    public void replace(Data data) {
        Data old = getData(data.getName());
        if (old == null) {
            addData(data);
        } else {
            children.set(children.indexOf(old), data);
            data.parent = this;
            old.parent = null;
        }
    }

    /** Adds a new field. */
    public DataField add(String name) {
        DataField f = new DataField(name);
        addData(f);
        return f;
    }

    public DataField add(String name, Object value) {
        DataField f = new DataField(name, value);
        addData(f);
        return f;
    }

    /** Adds a new set. */
    public DataSet seg(String name) {
        DataSet s = new DataSet(name);
        addData(s);
        return s;
    }

    /** Adds a new set of rows like the given one. */
    public SubDataSet itm(String name, SubDocument prototype) {
        SubDataSet s = new SubDataSet(name, prototype.getClass());
        addData(s);
        return s;
    }

    /** The child of that name, or null. */
    public Data getData(String name) {
        for (Data d : children) {
            if (name.equals(d.getName())) {
                return d;
            }
        }
        return null;
    }

    /** The fields at any depth below, in order. */
    public List<DataField> getAllFields() {
        List<DataField> fields = new ArrayList<>();
        for (Data d : children) {
            if (d instanceof DataSet) {
                fields.addAll(((DataSet) d).getAllFields());
            } else {
                fields.add((DataField) d);
            }
        }
        return fields;
    }

    /** The nearest set of that name at any depth below, or null. */
    public DataSet ds(String name) {
        return find(name, DataSet.class);
    }

    /** The nearest field of that name at any depth below, or null. */
    public DataField de(String name) {
        return find(name, DataField.class);
    }

    protected <T extends Data> T find(String name, Class<T> type) {
        Deque<DataSet> sets = new ArrayDeque<>(List.of(this));
        while (!sets.isEmpty()) {
            for (Data d : sets.poll().children) {
                if (type.isInstance(d) && name.equals(d.getName())) {
                    return type.cast(d);
                }
                if (d instanceof DataSet) {
                    sets.add((DataSet) d);
                }
            }
        }
        return null;
    }

    @Override
    public Object clone() {
        DataSet copy = (DataSet) super.clone();
        copy.children = new ArrayList<>();
        for (Data d : children) {
            copy.addData((Data) d.clone());
        }
        return copy;
    }
}
