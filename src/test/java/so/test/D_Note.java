package so.test;

import so.kernel.core.Document;

/** A document of the tests: a note with its text. */
public class D_Note extends Document {

    public D_Note() {
        super("D_Note");
        getKeys().add("ID");
        getNormal().seg("IDE").add("TXT");
    }
}
