package so.kernel.client;

/**
 * The client side of a document: its DC_ class declares initRules methods that the kernel calls
 * when a window of the document opens.
 */
public class ClientDocument {
}
