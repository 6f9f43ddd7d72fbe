package so.kernel.core;

/**
 * A row of a {@link SubDataSet}.
 */
public class SubDocument extends DataSet {

    public SubDocument(String name) {
        super(name);
    }

    /** The nearest data of that name at any depth below, or null. */
    public Data findData(String name) {
        return find(name, Data.class);
    }
}
