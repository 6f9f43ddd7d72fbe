package so.kernel.core;

import java.util.List;

/**
 * A reference table: its id and its rows (ID, NAM...).
 */
public class ReferenceObject {

    private final int id;
    private final List<DataSet> rows;

    public ReferenceObject(int id, List<DataSet> rows) {
        this.id = id;
        this.rows = rows;
    }

    public int getId() {
        return id;
    }

    public List<DataSet> getRows() {
        return rows;
    }
}
