package so.kernel.core;

import java.util.List;

import javax.naming.NamingException;

/**
 * The middle tier, as the client sees it. The desktop makes the class that its setting names.
 */
public interface Server {

    /** The desktop's folders: sets named as the folders, with CLT (the client folder class) and a set per binder, named as the binder, with ID. */
    DataSet getFolders();

    List<AbstractOperation> getOperations(int binderId);

    /** The id of the user of that name. */
    Object getUserId(String userName) throws NamingException;

    /** Copies of the stored documents of the class: the deleted ones, the others, or (null) all. */
    List<DataSet> list(String documentClass, Boolean deleted);

    /** A copy of the stored document of the class with that id. */
    Document load(String documentClass, Object id);

    /** Performs a final action: the result is the document as stored, or the exception that refused it. */
    TransactionEvent perform(FinalAction action, DataSet document);

    TransactionEvent applyMiddleEvent(Document document, int eventId, DataSet payload);

    ReferenceObject ref(String name);

    Object lookup(String protocol, String name) throws NamingException;

    /** The listener hears the notifications that the server sends. */
    void setNotifyListener(RuleInterface listener);
}
