/*
 * Forwards every Candidate query and update to the candidate that getDelegate returns; subclasses
 * supply that delegate along with an owner node and a column key.
 */
package app.tree;

import java.util.List;

/**
 * A candidate that stands for another one: what it does not answer itself, the candidate it
 * delegates to answers.
 */
abstract class BaseItem implements Candidate {

    /** @return the candidate this one delegates to */
    public abstract Candidate getDelegate();

    /**
     * getOwnerNode and getColumnKey have no forwarding default, so each subclass must answer them
     * itself.
     */
    public abstract TreeNode3 getOwnerNode();

    public abstract NamedItem getColumnKey();

    /**
     * getDelegate is called afresh for each forwarded call, so a subclass that switches delegates
     * redirects later calls; it must not return null.
     */
    @Override
    public CellValue getInterestType() { return getDelegate().getInterestType(); }

    @Override
    public double getValue(Column column) { return getDelegate().getValue(column); }

    @Override
    public int getCount() { return getDelegate().getCount(); }

    @Override
    public EditModel getSurface() { return getDelegate().getSurface(); }

    @Override
    public Alias getDetail(Column column) { return getDelegate().getDetail(column); }

    @Override
    public Scale getDefaultScale() { return getDelegate().getDefaultScale(); }

    /**
     * Answers the delegate's owner, which is separate from getOwnerNode.
     */
    @Override
    public Key getOwner() { return getDelegate().getOwner(); }

    /**
     * Updates go to the delegate as well, so setting overrides or removing a listener changes the
     * delegate's state.
     */
    @Override
    public void setOverrides(Object overrides) { getDelegate().setOverrides(overrides); }

    @Override
    public void rejectListener(Node2 listener) { getDelegate().rejectListener(listener); }

    @Override
    public List<Node2> getListeners() { return getDelegate().getListeners(); }
}
