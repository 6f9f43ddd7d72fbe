package so.kernel.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields that an error message is given to, or cleared from.
 */
public interface MessageDestination {

    List<DataField> getDataFields();

    /** These fields and one more. */
    default MessageDestination attach(DataField field) {
        List<DataField> all = new ArrayList<>(getDataFields());
        all.add(field);
        return () -> all;
    }
}
