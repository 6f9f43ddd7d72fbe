package so.kernel.core;

/**
 * What a data runs when an event that it was added for is fired on it.
 */
public interface RuleInterface {

    void execute(KernelEvent event);
}
