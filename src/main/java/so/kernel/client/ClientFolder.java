package so.kernel.client;

/**
 * A folder of the desktop's menu, made from the client class that the server names for it.
 */
public class ClientFolder {
}
