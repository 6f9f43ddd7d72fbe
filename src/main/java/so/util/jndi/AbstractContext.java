/*
 * Implements javax.naming.Context around one abstract lookup(String): Name forms are turned into
 * strings, and lookupLink calls are plain lookups. Binding, renaming, listing and subcontext calls
 * all throw OperationNotSupportedException. The environment is a private copy that
 * addToEnvironment and removeFromEnvironment change and getEnvironment hands out only as a clone.
 * Names are parsed as composite names.
 */
package so.util.jndi;

import java.util.Hashtable;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.Binding;

/**
 * A read-only naming context: subclasses answer lookups by string; every name is taken as its
 * string form, and what would change the names is refused.
 */
public abstract class AbstractContext implements Context {

    /**
     * Protected so subclasses can read it; AbstractURLContext passes it to getContextNamespace.
     */
    protected Hashtable env;

    protected AbstractContext(Hashtable env) {
        // Cloned so that changes made here never reach the caller's table; a null environment
        // starts empty.
        this.env = env == null ? new Hashtable() : (Hashtable) env.clone();
    }

    @Override
    public abstract Object lookup(String name) throws NamingException;

    @Override
    public Object lookup(Name name) throws NamingException {
        // A CompositeName of a/b becomes the string a/b.
        return lookup(name.toString());
    }

    @Override
    public Object lookupLink(Name name) throws NamingException {
        // Links are not followed separately: a link name resolves as an ordinary name.
        return lookup(name);
    }

    @Override
    public Object lookupLink(String name) throws NamingException {
        return lookup(name);
    }

    /**
     * A new exception on each call, with its own stack trace.
     */
    private static OperationNotSupportedException readOnly() {
        return new OperationNotSupportedException("This naming context is read-only");
    }

    @Override
    public void bind(Name name, Object obj) throws NamingException {
        throw readOnly();
    }

    @Override
    public void bind(String name, Object obj) throws NamingException {
        throw readOnly();
    }

    @Override
    public void rebind(Name name, Object obj) throws NamingException {
        throw readOnly();
    }

    @Override
    public void rebind(String name, Object obj) throws NamingException {
        throw readOnly();
    }

    @Override
    public void unbind(Name name) throws NamingException {
        throw readOnly();
    }

    @Override
    public void unbind(String name) throws NamingException {
        throw readOnly();
    }

    @Override
    public void rename(Name oldName, Name newName) throws NamingException {
        throw readOnly();
    }

    @Override
    public void rename(String oldName, String newName) throws NamingException {
        throw readOnly();
    }

    @Override
    public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
        // Listing is refused too, so the names cannot be enumerated.
        throw readOnly();
    }

    @Override
    public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
        throw readOnly();
    }

    @Override
    public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
        throw readOnly();
    }

    @Override
    public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
        throw readOnly();
    }

    @Override
    public void destroySubcontext(Name name) throws NamingException {
        throw readOnly();
    }

    @Override
    public void destroySubcontext(String name) throws NamingException {
        throw readOnly();
    }

    @Override
    public Context createSubcontext(Name name) throws NamingException {
        throw readOnly();
    }

    @Override
    public Context createSubcontext(String name) throws NamingException {
        throw readOnly();
    }

    @Override
    public NameParser getNameParser(Name name) throws NamingException {
        // Each parse builds a CompositeName, so a/b/c splits at the slashes into three parts.
        return CompositeName::new;
    }

    @Override
    public NameParser getNameParser(String name) throws NamingException {
        return CompositeName::new;
    }

    @Override
    public Name composeName(Name name, Name prefix) throws NamingException {
        // addAll changes the name it is called on, hence the clone: prefix a/b and name c give
        // a/b/c without touching prefix.
        return ((Name) prefix.clone()).addAll(name);
    }

    @Override
    public String composeName(String name, String prefix) throws NamingException {
        // Prefix a and name c give a/c; an empty prefix returns the name unchanged.
        return prefix.isEmpty() ? name : prefix + "/" + name;
    }

    @Override
    public Object addToEnvironment(String propName, Object propVal) {
        // Returns the earlier value of the property, or null.
        return env.put(propName, propVal);
    }

    @Override
    public Object removeFromEnvironment(String propName) {
        return env.remove(propName);
    }

    @Override
    public Hashtable<?, ?> getEnvironment() {
        // A clone, so callers cannot change the environment through it.
        return (Hashtable<?, ?>) env.clone();
    }

    @Override
    public void close() {
    }

    @Override
    public String getNameInNamespace() {
        // The empty name marks this context as the root of its namespace.
        return "";
    }
}
