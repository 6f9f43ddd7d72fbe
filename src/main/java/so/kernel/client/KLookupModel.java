package so.kernel.client;

import java.util.ArrayList;
import java.util.List;

import so.kernel.core.DataField;
import so.kernel.core.DataSet;

/**
 * The columns in which a lookup shows reference rows, and the column whose value it picks. A
 * column titled "Name" shows the rows' NAM field, "Id" their ID: the title's first three letters
 * in upper case.
 */
public class KLookupModel {

    private final String name;
    private final List<String> columns = new ArrayList<>();

    public KLookupModel(String name) {
        this.name = name;
    }

    /** Adds a column; the width is a hint that combo boxes do not use. */
    public void addColumn(String title, int width) {
        columns.add(title);
    }

    String getDataColumn() {
        return field(name);
    }

    String label(DataSet row) {
        List<String> values = new ArrayList<>();
        for (String title : columns) {
            DataField f = row.de(field(title));
            values.add(f == null ? "" : f.getString(""));
        }
        return String.join("  ", values);
    }

    private static String field(String title) {
        return title.substring(0, Math.min(3, title.length())).toUpperCase();
    }
}
