package so.swing.model;

/**
 * A list selector model whose lists may be sorted.
 */
public abstract class ListSelectorSorter implements ListSelectorModel {

    /** Sorts both lists, now and after every later change. */
    public abstract void sort();
}
