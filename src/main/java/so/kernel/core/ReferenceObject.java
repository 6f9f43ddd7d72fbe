package so.kernel.core;

import java.util.List;

/**
 * A reference table's rows (ID, NAM...).
 */
public class ReferenceObject {

    private final List<DataSet> rows;

    /** The id names the table on the server; a table made on the client has -1. */
    public ReferenceObject(int id, List<DataSet> rows) {
        this.rows = rows;
    }

    public List<DataSet> getRows() {
        return rows;
    }
}
