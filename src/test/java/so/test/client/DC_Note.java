package so.test.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import so.kernel.client.ClientDocument;
import so.kernel.core.events.DoCloseEvent;
import so.test.D_Note;

/** Records what the life cycle calls, and closes the window once an action is done. */
public class DC_Note extends ClientDocument {

    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    void initRules(D_Note doc) {
        CALLS.add("dc");
        doc.addRule(e -> CALLS.add("53"), 53);
        doc.addRule(e -> {
            CALLS.add("82");
            doc.fire(new DoCloseEvent(doc));
        }, 82);
    }

    private void initRules(D_Note doc, VD_Note window) {
        CALLS.add("dc+vd");
    }
}
