package so.kernel.core;

import java.util.ArrayList;
import java.util.List;

import so.kernel.core.events.FinderEvent;
import so.kernel.core.events.PrepareAttachedFinderEvent;

/**
 * A finder attached to a field: it lists the stored documents of a class, and the one picked fills
 * the field and the fields beside it from its fields of the same names. Before it opens, its rules
 * (by priority) hear a PrepareAttachedFinderEvent, and may add the rules that each row is offered
 * to as a FinderEvent.
 */
public class AttachedFinderInfo {

    private final String documentClass;
    private final DataSet prepareRules = new DataSet();
    private DataSet rowRules = new DataSet();

    public AttachedFinderInfo(String documentClass) {
        this.documentClass = documentClass;
    }

    public String getDocumentClass() {
        return documentClass;
    }

    public void addRule(RuleInterface rule, int priority) {
        prepareRules.addRule(rule, KernelEventConstants.PREPARE_ATTACHED_FINDER, priority);
    }

    /** A rule that hears each row of the finder being prepared. */
    public void addRule(RuleInterface rule) {
        rowRules.addRule(rule, KernelEventConstants.FINDER_ROW);
    }

    /** Prepares the finder, then keeps the rows that no rule hides. */
    public List<DataSet> visibleRows(List<DataSet> rows) {
        rowRules = new DataSet();
        prepareRules.fire(new PrepareAttachedFinderEvent(this));
        List<DataSet> shown = new ArrayList<>();
        for (DataSet row : rows) {
            FinderEvent e = new FinderEvent(row);
            rowRules.fire(e);
            if (e.isShown()) {
                shown.add(row);
            }
        }
        return shown;
    }

    /**
     * Fills the field from the shown row whose field of its name holds the code; else the field
     * takes the code, in error.
     */
    public void fill(DataField field, List<DataSet> rows, String code) {
        for (DataSet row : visibleRows(rows)) {
            DataField value = row.de(field.getName());
            if (value != null && code.equals(value.getString())) {
                fill(field, row);
                return;
            }
        }
        field.tryToSetContent(code);
        field.setError("The finder offers no " + code + ".", List.of(field));
    }

    /** Fills the field and the fields beside it from the row's fields of the same names. */
    public void fill(DataField field, DataSet row) {
        for (Data d : field.getParent().getChildren()) {
            DataField value = d instanceof DataField ? row.de(d.getName()) : null;
            if (value != null) {
                d.tryToSetContent(value.getContent());
            }
        }
    }
}
