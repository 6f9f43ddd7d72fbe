package so.kernel.core;

/**
 * An operation that opens its binder's document.
 */
public class OperationClass extends AbstractOperation {

    public OperationClass(int id, String name, String humanName) {
        super(id, name, humanName);
    }
}
