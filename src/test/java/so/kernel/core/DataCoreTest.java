/*
 * Unit tests of the core data model, run without any desktop. They cover lookup in nested sets,
 * the order in which rules fire and stop, which changes raise DATA_VERIFY, error marks shared by
 * attached fields, deleted rows in sub data sets and their clones, and rules that run on another
 * thread. Each test builds its own objects, so the tests share no state and can run in any order.
 */
package so.kernel.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class DataCoreTest {

    /**
     * A row type with a single ID field, used as the template for the BUS sub data set in the
     * deletion test.
     */
    public static class Row extends SubDocument {
        public Row() {
            super("ROW");
            add("ID");
        }
    }

    @Test
    void lookupFindsTheNearestOfThatKindAtAnyDepth() {
        // The tree is normal > IDE, and IDE holds a CAC set with NAM "inner", then a NAM field
        // "outer", a COD set and a COD field.
        Document doc = new Document("D_Test");
        DataSet ide = doc.getNormal().seg("IDE");
        ide.seg("CAC").add("NAM", "inner");
        DataField nam = ide.add("NAM", "outer");
        // A set named COD sits beside the field COD, so the assertions below show that de picks a
        // field by kind and not by name alone.
        ide.seg("COD");
        DataField cod = ide.add("COD");

        assertSame(ide, doc.ds("normal").ds("IDE"));
        // IDE is found from the document itself, without naming normal first.
        assertSame(ide, doc.ds("IDE"));
        // The outer NAM is returned, not the deeper one inside CAC.
        assertSame(nam, doc.ds("IDE").de("NAM"));
        assertSame(cod, ide.de("COD"));
        assertNull(doc.ds("NONE"));
        // IDE is a set, so a field lookup by that name finds nothing.
        assertNull(doc.de("IDE"));
    }

    @Test
    void rulesRunByPriorityThenOrderUntilConsumed() {
        DataSet set = new DataSet("S");
        List<String> ran = new ArrayList<>();
        set.addRule(e -> ran.add("low"), 7);
        // The third argument, 100, makes this rule run ahead of the ones added without it,
        // although it was added second.
        set.addRule(e -> ran.add("high"), 7, 100);
        // Consuming the event stops the rules after it, so "after" never runs, and the rule
        // registered for 8 is not fired for 7.
        set.addRule(e -> { ran.add("stop"); e.consume(); }, 7);
        set.addRule(e -> ran.add("after"), 7);
        RuleInterface other = e -> ran.add("other id");
        set.addRule(other, 8);

        KernelEvent event = new KernelEvent(set, 7);
        set.fire(event);
        assertEquals(List.of("high", "low", "stop"), ran);
        assertTrue(event.isConsumed());

        set.removeRule(other);
        // With the only rule for 8 removed, nothing is added, so the list stays at its 3 entries.
        set.fire(new KernelEvent(set, 8));
        assertEquals(3, ran.size());
    }

    @Test
    void aChangeFiresDataVerifyButALoadOrTheSameValueDoesNot() {
        DataField f = new DataField("F", "a");
        List<Object> seen = new ArrayList<>();
        f.addRule(e -> seen.add(e.getDataField().getContent()), KernelEventConstants.DATA_VERIFY);

        // Loading an original value fires nothing, and setting the same "b" again fires nothing
        // either; only "c" and 4 are seen.
        f.tryToSetOriginalContent("b");
        f.setString("b");
        f.setString("c");
        f.setInteger(4);
        assertEquals(List.of("c", 4), seen);
        assertEquals(4, f.getInt(0));
        assertEquals(4, f.getContentNumber().intValue());
    }

    @Test
    void anErrorOnAttachedFieldsClearsFromAnyOfThem() {
        DataSet sec = new DataSet("SEC");
        DataField min = sec.add("PMIN", "5");
        DataField max = sec.add("PMAX", "3");
        DataField flag = sec.add("CDT");
        Rule rule = new Rule() {
            @Override
            protected void apply(KernelEvent e) {
                // Attaching max to min marks both fields with one error.
                setError(min.attach(max), "max below min");
            }
        };
        rule.execute(null);
        assertEquals(Data.ERROR, min.getErrorStatus());
        assertEquals("max below min", max.getErrorMessage());

        // A change to either field of the attachment clears the mark on both.
        max.setString("9");
        assertEquals(Data.VALID, min.getErrorStatus());
        assertEquals(Data.VALID, max.getErrorStatus());

        new Rule() {
            @Override
            protected void apply(KernelEvent e) {
                // Here only min is marked, and the third argument ties the mark to min and flag,
                // so flag itself stays valid.
                setError(min, "too short", min.attach(flag));
            }
        }.execute(null);
        assertEquals(Data.VALID, flag.getErrorStatus());
        // max is no longer part of min's error, so changing it leaves min marked; only the change
        // to flag clears it.
        max.setString("1");
        assertEquals(Data.ERROR, min.getErrorStatus());
        flag.tryToSetContent(Boolean.TRUE);
        assertEquals(Data.VALID, min.getErrorStatus());
    }

    @Test
    void deletedRowsStayApartUntilUndeletedAndTravelInClones() {
        DataSet normal = new DataSet("normal");
        SubDataSet rows = normal.itm("BUS", new Row());
        for (int id = 1; id <= 3; id++) {
            SubDocument row = rows.createSubDocument();
            // IDs are loaded as original content, so they fire no change rules.
            row.de("ID").tryToSetOriginalContent(id);
            rows.add(row);
        }
        DataSet second = (DataSet) Collections.list(rows.getAllElements()).get(1);
        // The deleted row leaves getAllElements and is listed only by getDeleteElements.
        rows.delete(second);
        assertEquals(2, Collections.list(rows.getAllElements()).size());
        assertEquals(List.of(second), Collections.list(rows.getDeleteElements()));

        // The clone keeps the deleted row with its ID of 2, and undeleting it in the copy gives 3
        // rows there while the original still has 2.
        SubDataSet copy = (SubDataSet) ((DataSet) normal.clone()).ds("BUS");
        DataSet copied = (DataSet) copy.getDeleteElements().nextElement();
        assertEquals(2, copied.de("ID").getContent());
        copy.undelete(copied);
        assertFalse(copy.getDeleteElements().hasMoreElements());
        assertEquals(3, Collections.list(copy.getAllElements()).size());
        assertEquals(2, Collections.list(rows.getAllElements()).size());
        // Row has no NAM field, so the lookup gives null.
        assertNull(((SubDocument) copied).findData("NAM"));
    }

    @Test
    void anAsynchronousRuleWorksOffTheFiringThread() throws InterruptedException {
        DataField cod = new DataField("COD");
        // Synchronized, because the rule adds to it from its own thread.
        List<Thread> threads = Collections.synchronizedList(new ArrayList<>());
        cod.addRule(new AsynchronousRule() {
            @Override
            protected void perform(KernelEvent e) {
                threads.add(Thread.currentThread());
                setError(e.getDataField(), "taken", e);
            }
        }, KernelEventConstants.DATA_VERIFY);
        cod.setString("A1");
        // Polls for up to 5 s (250 × 20 ms) until the rule has marked the field.
        for (int i = 0; i < 250 && cod.getErrorStatus() != Data.ERROR; i++) {
            Thread.sleep(20);
        }
        assertEquals("taken", cod.getErrorMessage());
        assertFalse(threads.contains(Thread.currentThread()));
    }
}
