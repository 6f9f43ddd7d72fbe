package so.kernel.core;

/**
 * An operation of a binder, known by its id and name.
 */
public abstract class AbstractOperation {

    private final int id;
    private final String name;
    private final String humanName;

    protected AbstractOperation(int id, String name, String humanName) {
        this.id = id;
        this.name = name;
        this.humanName = humanName;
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
}
