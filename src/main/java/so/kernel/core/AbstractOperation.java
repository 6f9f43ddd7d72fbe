package so.kernel.core;

/**
 * An operation of a binder, known by its id (unique among all binders) and name.
 */
public abstract class AbstractOperation {

    private final int id;
    private final String name;
    private final String humanName;
    private final int binderId;
    private final String documentClass;
    private boolean inLibrary;

    protected AbstractOperation(int id, String name, String humanName, int binderId, String documentClass) {
        this.id = id;
        this.name = name;
        this.humanName = humanName;
        this.binderId = binderId;
        this.documentClass = documentClass;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The name shown to the user. */
    public String getHumanName() {
        return humanName;
    }

    public int getBinderId() {
        return binderId;
    }

    /** The class of the binder's documents. */
    public String getDocumentClass() {
        return documentClass;
    }

    /** Whether the operation starts from the desktop's menu. */
    public boolean startsFromMenu() {
        return true;
    }

    /** Whether the operation is started in the library, where binders are developed. */
    public boolean inLibrary() {
        return inLibrary;
    }

    public void setInLibrary(boolean inLibrary) {
        this.inLibrary = inLibrary;
    }

    @Override
    public String toString() {
        return humanName;
    }
}
