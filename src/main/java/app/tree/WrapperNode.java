/*
 * Presents an existing Item at another place in a tree, with its own parent and child list, while
 * passing nearly every display, state and persistence call on to that item. Parent and children
 * are held locally, so placing the wrapper somewhere changes neither the wrapped item's parent nor
 * its child list, and children added here get the wrapper as their parent. Loading, rendering,
 * applying, relabelling and level queries only log an unsupported warning. Setters such as
 * importance, color, margin, weight and selection go to the wrapped item, so a change made through
 * the wrapper shows on the item itself.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

/**
 * A wrapper (delegate) class, used for arbitrary display of an item.
 *
 */
public class WrapperNode extends Item
{
    /**
     * Target of all forwarded calls; fixed at construction and never replaced.
     */
    private final Item wrapped;
    /**
     * Copied from the wrapped item once, then independent: setParent updates only this field.
     */
    private Item parent;
    /**
     * Children belong to the wrapper alone; the wrapped item's children are not copied in, so a
     * new wrapper reports no children until addChild or insertChild is used.
     */
    private final List<Item> children = new ArrayList<>();

    public WrapperNode(Item item)
    {
        // The name passed up is only a starting value; getName is overridden to read the wrapped
        // item, so a rename through setName is seen at once.
        super(item.getName());
        this.wrapped = item;
        this.parent = item.getParent();
    }

    @Override
    public String getName()
    {
        return this.wrapped.getName();
    }

    @Override
    public void render(final TagWriter writer, final String elementName)
    {
        Logger.warnUnsupported();
    }

    @Override
    public Item getWrapped()
    {
        return this.wrapped;
    }

    @Override
    public void process(final MapNode metadata)
    {
        Logger.warnUnsupported();
    }

    @Override
    public void apply(final MenuTree2 tree, final Item parent, final Node source, final NameResolver context)
    {
        Logger.warnUnsupported();
    }

    @Override
    void load(final Node source, final NameResolver context)
    {
        Logger.warnUnsupported();
    }

    @Override
    public int getLevel()
    {
        // Callers get 0 rather than a real depth, because the wrapper's position is not tracked by
        // the base class.
        Logger.warnUnsupported();
        return 0;
    }

    @Override
    public boolean hasChildren()
    {
        return this.children.size() > 0;
    }

    @Override
    public List<Item> getChildren()
    {
        return this.children;
    }

    @Override
    public String getLabel()
    {
        return this.wrapped.getLabel();
    }

    @Override
    public String getTitle()
    {
        return this.wrapped.getTitle();
    }

    @Override
    public void setLabel(final String label)
    {
        Logger.warnUnsupported();
    }

    @Override
    public String toString()
    {
        return this.wrapped.toString();
    }

    @Override
    public Cell3 evaluate(final AuditDetail view, final Column column)
    {
        // Not forwarded: the base Item logic runs with the wrapper as the item, so it sees the
        // wrapper's local parent and children.
        return super.evaluate(view, column);
    }

    @Override
    public Toggle getStyle()
    {
        return this.wrapped.getStyle();
    }

    @Override
    public double scale(final double score, final Query analysis)
    {
        // Also uses the base implementation instead of the wrapped item's scaling.
        return super.scale(score, analysis);
    }

    @Override
    public boolean isAvailable(final int specificity)
    {
        return this.wrapped.isAvailable(specificity);
    }

    @Override

    public boolean accepts(final Account account)
    {
        return this.wrapped.accepts(account);
    }

    @Override
    void resize(final int size)
    {
        this.wrapped.resize(size);
    }

    @Override
    public void addChild(final Item child)
    {
        if (child == null)
        {
            // A null child is ignored silently instead of being stored.
            return;
        }
        this.children.add(child);
        // The child's parent becomes the wrapper; if the child is itself a WrapperNode, only its
        // local parent field changes.
        child.setParent(this);
    }

    @Override
    public void insertChild(final int index, final Item child)
    {
        if (child == null)
        {
            return;
        }
        // List.add throws IndexOutOfBoundsException when index is below 0 or above the current
        // size, and the child is then not re-parented.
        this.children.add(index, child);
        child.setParent(this);
    }

    @Override
    public void detach(final Item child)
    {
        // Handled by the base Item implementation rather than being forwarded to the wrapped item.
        super.detach(child);
    }

    @Override
    public Icon getIcon()
    {
        return this.wrapped.getIcon();
    }

    @Override
    public boolean isOpen()
    {
        return this.wrapped.isOpen();
    }

    @Override
    public boolean isSelected()
    {
        return this.wrapped.isSelected();
    }

    @Override
    public boolean equals(final Object object)
    {
        if (this == object)
        {
            return true;
        }
        if (object == null || (this.getClass() != object.getClass()))
        {
            return false;
        }
        final Item node = (Item) object;
        if ((this.getName() == null) || (node.getName() == null))
        {
            return false;
        }
        // Two wrappers are equal when both are WrapperNode instances with the same non-null name;
        // a null name on either side always gives false, even when comparing a wrapper with a
        // distinct wrapper of the same item.
        return this.getName().equals(node.getName());
    }

    @Override
    public int hashCode()
    {
        // Hash comes from the wrapped item rather than from the name used by equals.
        return this.wrapped.hashCode();
    }

    @Override
    public TagSet lookup(final AuditDetail view)
    {
        return this.wrapped.lookup(view);
    }

    @Override
    public void put(final AuditDetail view, final TagSet tags)
    {
        this.wrapped.put(view, tags);
    }

    @Override
    public void save(final VisibilityTracker info, final AuditDetail view, final boolean hideDelete)
    {
        this.wrapped.save(info, view, hideDelete);
    }

    @Override
    public Expression getAlignment()
    {
        return this.wrapped.getAlignment();
    }

    @Override
    public int getWidth()
    {
        return this.wrapped.getWidth();
    }

    @Override
    public void setAlignment(final Expression value)
    {
        // Logs the warning but still forwards, so the wrapped item's alignment does change.
        Logger.warnUnsupported();
        this.wrapped.setAlignment(value);
    }

    @Override
    public double measure(final AuditDetail view, final Column columns)
    {
        return this.wrapped.measure(view, columns);
    }

    @Override
    public boolean matches(final SelectionState info, final Query expression)
    {
        return this.wrapped.matches(info, expression);
    }

    @Override
    void link(final ReferenceNode node)
    {
        // A reference that resolves to the wrapper is recorded on the underlying item, where that
        // item's own link handling keeps it.
        this.wrapped.link(node);
    }

    @Override
    public void setParent(final Item node)
    {
        this.parent = node;
    }

    @Override
    public boolean isEnabled()
    {
        return this.wrapped.isEnabled();
    }

    @Override
    public boolean isVisible()
    {
        return this.wrapped.isVisible();
    }

    @Override
    public void setTooltip(final String text)
    {
        // Tooltips set through the wrapper are dropped and never reach the wrapped item.
        return;
    }

    @Override
    public Priority getImportance()
    {
        return this.wrapped.getImportance();
    }

    @Override
    public void setImportance(final Priority importance)
    {
        this.wrapped.setImportance(importance);
    }

    @Override
    public Tint getColor()
    {
        return this.wrapped.getColor();
    }

    @Override
    public void setColor(final Tint color)
    {
        this.wrapped.setColor(color);
    }

    @Override
    public void setMargin(final AttributeSet margin)
    {
        this.wrapped.setMargin(margin);
    }

    @Override
    public AttributeSet getMargin()
    {
        return this.wrapped.getMargin();
    }

    @Override
    public int getWeight()
    {
        return this.wrapped.getWeight();
    }

    @Override
    void setWeight(final int weight)
    {
        this.wrapped.setWeight(weight);
    }

    @Override
    public void setExpanded(final boolean expanded)
    {
        this.wrapped.setExpanded(expanded);
    }

    @Override
    public void setSelected(final boolean selected)
    {
        this.wrapped.setSelected(selected);
    }

    @Override
    public void setEditable(final boolean editable)
    {
        this.wrapped.setEditable(editable);
    }

    @Override
    public int getIndex()
    {
        return this.wrapped.getIndex();
    }

    @Override
    public void setIndex(final int index)
    {
        this.wrapped.setIndex(index);
    }

    @Override
    public Item getParent()
    {
        return this.parent;
    }

    @Override
    public boolean isRoot()
    {
        return this.wrapped.isRoot();
    }

    @Override
    public void setDecoration(final Curve decoration)
    {
        this.wrapped.setDecoration(decoration);
    }

    @Override
    public int getAt(final int columnIndex)
    {
        return this.wrapped.getAt(columnIndex);
    }

    @Override
    public void setHighlighted(final boolean hilighted)
    {
        this.wrapped.setHighlighted(hilighted);
    }

    @Override
    public int getColumn()
    {
        return this.wrapped.getColumn();
    }

    @Override
    public Mode2 getBackground()
    {
        return this.wrapped.getBackground();
    }

    @Override
    public void setColumn(final int i)
    {
        this.wrapped.setColumn(i);
    }

    @Override
    public boolean isVisibleFor(AuditDetail v)
    {
        return this.wrapped.isVisibleFor(v);
    }

    @Override
    void reset()
    {
        this.wrapped.reset();
    }

    @Override
    public String getTypeName()
    {
        return this.wrapped.getTypeName();
    }

    @Override
    public void refresh(AuditDetail v)
    {
        this.wrapped.refresh(v);
    }

    @Override
    public Item asNode()
    {
        // Returns the wrapper, not the wrapped item, so callers keep the local parent and
        // children; getWrapped reaches the underlying item.
        return this;
    }

    @Override
    void setChildren(Item[] childArray)
    {
        wrapped.setChildren(childArray);
    }

    @Override
    public Item[] getChildArray()
    {
        // Reads the wrapped item's child array, not the local list, so the result can differ from
        // getChildren; for example a new wrapper of an item with three children returns those
        // three here while getChildren is empty.
        return wrapped.getChildArray();
    }

    @Override
    public boolean isEmpty()
    {
        return wrapped.isEmpty();
    }

    @Override
    void flush()
    {
        wrapped.flush();
    }

    @Override
    public Double getScore()
    {
        return wrapped.getScore();
    }

    @Override
    public int compareTo(Item node)
    {
        return wrapped.compareTo(node);
    }

    @Override
    public void setName(String name)
    {
        wrapped.setName(name);
    }

    @Override
    boolean supports(Account type)
    {
        return wrapped.supports(type);
    }

    @Override
    void collect(Set<Account> list)
    {
        wrapped.collect(list);
    }

    @Override
    public List<String> getNames()
    {
        return wrapped.getNames();
    }

    @Override
    public void setSource(String filename)
    {
        // The filename passes through NameUtil.normalize before the wrapped item stores it.
        wrapped.setSource(NameUtil.normalize(filename));
    }

    @Override
    public String getDescription()
    {
        return wrapped.getDescription();
    }

    @Override
    public boolean isMarked()
    {
        return wrapped.isMarked();
    }

    @Override
    public boolean isLocked()
    {
        return this.wrapped.isLocked();
    }

    @Override
    public void removeChildNamed(final String childName)
    {
        // Only the first local child whose name equals childName is removed, then the loop stops;
        // no match leaves the list unchanged, and the removed child's parent is not cleared.
        for (int i = 0; i < this.children.size(); i++)
        {
            if (this.children.get(i).getName().equals(childName))
            {
                this.children.remove(i);
                return;
            }
        }
    }

}
