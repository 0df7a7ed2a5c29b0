package app.tree;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

/**
 * Base class of the document tree nodes, implemented by Item and Node3.
 */
public abstract class Node2 {

    /**
     * Returns the name of the given node.
     * @return the name of an Item or Node3, or a default label otherwise
     */
    public static String getLabel(Node2 node) {
        if (node instanceof Item) {
            return ((Item)node).getName();
        }
        else if (node instanceof Node3) {
            return ((Node3)node).getName();
        }
        else {
            Logger.warn(strings[3],node.getClass());
            return strings[1];
        }
    }

    /** 
     * Returns the contained object as the type Node3
     * @return this node if it is a Node3, or null 
     */
    public Node3 asItem() {
        return this instanceof Node3 ? (Node3)this : null;
    }

    /**
     * Returns the contained object as the type ReferenceLink
     * @return this node if it is a ReferenceLink, or null 
     */
    public ReferenceLink asLeaf() {
        return this instanceof ReferenceLink ? (ReferenceLink)this : null;
    }

    /**
     * Returns the contained object as the type Declaration
     * @return this node if it is a Declaration, or null otherwise
     */
    public Declaration asLink() {
        return this instanceof Declaration ? (Declaration)this : null;
    }

    /**
     * Returns the Item of this node.
     * @return the Item, or null
     * @see Node2#getFeature
     */
    public abstract Item getGroup();

    /**
     * Returns the MapNode of this node.
     * @return the MapNode, or null
     */
    public abstract MapNode getFeature();

    /**
     * @param node the node whose Item or MapNode is asked for its content
     * @param view the tree node to look the content up for
     * @return the content of the node's Item or MapNode, or null otherwise
     * @see MapNode#getContent
     */
    public static TagSet getEntry(Node2 node, AuditDetail view) {
        Item group = node.getGroup();
        if (group!=null) return group.getContent(view);
        MapNode feature = node.getFeature();
        if (feature!=null) return feature.getContent(view);
        Logger.warn(strings[5],node.getClass()); 
        return null;
    }

    /**
     * Dumps the chain of parent nodes, root first, one per line.
     * @param out the builder to put the result
     * @param node the node whose ancestors are dumped
     */
    public static void dumpTree(StringBuilder out, Node2 node) {
        if (node==null) return; 
        Item group = node.getGroup();        
        if (group!=null) {
            dumpAncestors(out,group);
            return;
        }
        Node3 item = (Node3)node;
        switch (item.getKind()) {
            case BLOCK:   
            case PAGE:
            case SHEET:
                dumpAncestors(out,item);
                break;
            case SOME:    
                dumpAncestors(out,item.getGroup());
                break;
            case FIELD:
            case COIN:
                dumpAncestors(out,item.getFeature());
                break; 
            default:
                return;
        }
    }

    private static void dumpAncestors(StringBuilder out, Item item) {
        Item parent = item.getParentNode();
        if (parent!=null)
            dumpAncestors(out,parent);
        out.append(item).append('\n');
    }

    private static void dumpAncestors(StringBuilder out, Node3 item) {
        Node3 parent = item.getParentNode();
        if (parent!=null)
            dumpAncestors(out,parent);
        out.append(item).append('\n');
    }

    /**
     * Dumps the chain of parent nodes, root first, indented by depth.
     * @param out the builder to put the result
     * @param node the node whose ancestors are dumped
     * @return the depth of the node
     */
    public static int dumpWithDepth(StringBuilder out, Node2 node) {
        if (node==null) 
            return 0; 
        if (node instanceof Item) 
            return dumpIndentedNode(out,(Item)node);
        Node3 item = (Node3)node;
        switch (item.getKind()) {
            case BLOCK:   
            case PAGE:
            case SHEET:
                return dumpIndentedItem(out,(Node3)node);
            case SOME:    
                return dumpIndentedNode(out,item.getGroup());
            case FIELD:
            case COIN:     
                return dumpIndentedItem(out,item.getFeature());
            default:
                return 0;
        }
    }

    private static int dumpIndentedNode(StringBuilder out, Item item) {
        int level = 0;
        Item parent = item.getParentNode();
        if (parent!=null)
            level = 1+dumpIndentedNode(out,parent); 
        out.append(String.format(strings[2],30*level,item));
        return level;
    }

    private static int dumpIndentedItem(StringBuilder out, Node3 item) {
        int level = 0;
        Node3 parent = item.getParentNode();
        if (parent!=null)
            level = 1+dumpIndentedItem(out,parent); 
        out.append(String.format(strings[4],30*level,item));
        return level;
    }

    /** Returns all child nodes of a node
     * @param node the parent node
     * @return the child nodes of node, or an empty list
     * for a node that is neither an Item nor a Node3
     */
    public static List<? extends Node2> getChildren(Node2 node) {
        if (node instanceof Item)
            return ((Item)node).getChildItems();
        else if (node instanceof Node3)
            return ((Node3)node).getChildNodes();
        else {
            Logger.warn(strings[0], node.getClass());  
            return Collections.emptyList();
        }
    }

    public static boolean hasChildren(Node2 node) {
        return !getChildren(node).isEmpty();
    }

    public abstract int getChildAt(int i);

    public abstract int getCount();

    /** The node's number among the nodes of its kind: the index the per-node tables use. */
    public abstract int getIndex();

    /** Writes the attributes that name this node, the name under the given attribute (its default where null). */
    public abstract void writeNode(TagWriter writer, String tag);

    public boolean isExpandable() { return false; }

    /** Assigns attributes to this node.
     * @param attrs the attributes applied to the node
     */
    public abstract void setAttributes(AttributeSet attrs);

    /**
     * Assigns an attribute to this node.
     * @param attribute the attribute to add
     */
    public abstract void addAttribute(Attribute attribute);

    /**
     * @return the attributes of this node
     */
    public abstract AttributeSet getAttributes();

    /**
     * @return the description of this node
     */
    public abstract String getDescription();

    /**
     * @return the name of this node
     */
    public abstract String getName();

    /**
     * @return the title of this node
     */
    public abstract String getTitle();

    /**
     * @return the Swing icon for this node
     */
    public abstract Icon getIcon();

    /**
     * @return the parent node, or null
     */
    public abstract Node2 getParentNode();

    public abstract int getLevel();

    /**
     * Applies a visibility state to this node.
     * @param view the visibility tracker to update
     * @param parent the tree node concerned
     * @param isVisible the visibility to apply
     */
    public abstract void accept(VisibilityTracker view, AuditDetail parent, boolean isVisible); 

    public abstract boolean isVisible();

    public abstract boolean isEnabled();

    public abstract void register(Registry registry, String key);

    public abstract void setParent(AuditDetail node);

    public abstract TagSet getContent(AuditDetail view);

    public abstract NodeKind getKind(); 
    public abstract void setKind(NodeKind newKind);

    /**
     * Returns whether the node's MapNode is locked.
     * @return true if the node has a MapNode that is locked
     */
    public static boolean isLocked(Node2 node) {
        if (node==null) return false;
        MapNode feature = node.getFeature();  
        if (feature==null) return false;
        return feature.isSee();
    }

    public abstract boolean isEditable();

    /** 
     * Determines whether the node's Item or MapNode has entries above it.
     * @param doc the session whose mode controller is checked
     * @return true if the node has parent or ancestor entries
     */
    public static boolean hasSubItems(Node2 node, Session doc) {
        if (node==null) return false;
        if (doc.getModeController().size()==0) 
            return false; 
        Item group = node.getGroup();
        if (group!=null) 
            return group.getParents().length > 0; 
        MapNode feature = node.getFeature();
        if (feature!=null)
            return feature.getAncestors().length>0;
        return false;
    }

    /** 
     * Determines whether the node has entries above it within the owner of the given tree node.
     * @param view the tree node whose owner is checked
     * @return false if the tree node has no inherited roles, otherwise as hasSubItems
     */
    public static boolean isVisibleIn(Node2 node, AuditDetail view) {
        if (node==null) return false;
        if (view.hasNoInheritedRoles()) 
            return false; 
        Session doc = view.getOwner();
        return hasSubItems(node,doc);
    }

    public abstract void visit(Curve tree);
    public abstract void setContent(AuditDetail view, TagSet entry);
    /** Drops what the node keeps for the view. */
    public void detach(AuditDetail view) { setContent(view, null); }

    private static boolean quiet;

    /**
     * Copies this node's state in the parent of the given tree node to the tree node,
     * then does the same for the child nodes.
     */
    public final void applyToAncestors(Page page, AuditDetail node) {
        boolean active = isActive();
        MapNode feature = getFeature();
        if (feature!=null && feature.isFixed()) return;
        AuditDetail parent = node.getParent();
        if (parent==null) return;
        VisibilityTracker parentCell = page.getCell(parent);
        VisibilityTracker current = page.getCell(node);
        Visibility state = parentCell.stateOf(this);
        if (state==Visibility.YES)
            current.setItemState(this,true);
        if (state==Visibility.NO)
            current.setItemState(this,false);
        for (Node2 child:getChildren(this)) {
            child.applyToAncestors(page,node);
            if (!active) return;
        }
    }
    public final void apply(Page page, AuditDetail node, Visibility state) {
        boolean saveIsQuiet = Node2.isQuiet();
        VisibilityTracker current = page.getCell(node);
        if (state!=null) {
            if (state==Visibility.YES) {
                current.setItemState(this,true);
            }
            if (state==Visibility.NO) {
                current.setItemState(this,false);
                if (saveIsQuiet) state = current.stateOf(this); 
            }
        }
        else  
            state = current.stateOf(this);
        if (state==Visibility.YES) {
            applyToDescendants(page,node,state);
            if (!saveIsQuiet) return; 
        }
        if (state==Visibility.NO) {
            applyToDescendants(page,node,state);
            if (!saveIsQuiet) return; 
        }
        for (Node2 child:getChildren(this)) { 
            Visibility s2 = current.stateOf(child);
            child.apply(page,node,s2); 
            if (saveIsQuiet) return; 
        }
    }
    private void applyToDescendants(Page page, AuditDetail node, Visibility state) {
        boolean saveIsQuiet = isActive();
        for (AuditDetail child:node.getChildren()) { 
            page.getCell(child).setItemState(this,state!=Visibility.NO);
            applyToDescendants(page,child,state);
            if (!saveIsQuiet) return; 
        }    
    }

    public void applyStyleFlags(SearchNode calc, Column column, boolean blank, boolean conditional) {
        Item group = this.getGroup();
        if (group!=null) {
            ViewControl view = calc.getStyleTable();
            view.applyItemFlags(group,column,conditional);
        }
        MapNode leaf = this.getFeature();
        if (leaf!=null) leaf.applyFlags(calc.getCostNode(),column,blank,conditional);
    }
    
    public void applyStyleMode(SearchNode calc, Column column, ApiLevel mode) {
        Item group = this.getGroup();
        if (group!=null) {
            ViewControl view = calc.getStyleTable();
            view.applyItemStyle(group,column,mode,false);
        }
        MapNode leaf = this.getFeature();
        if (leaf!=null) leaf.applyResult(calc.getCostNode(),column,mode);
    }
    
    public ApiLevel getStyle(SearchNode calc, Column column) {
        Item group = this.getGroup();
        if (group!=null) {
            ViewControl view = calc.getStyleTable();
            return view.getItemStyle(group,column);
        }
        MapNode leaf = this.getFeature();
        if (leaf!=null) return leaf.getStyleFor(calc.getCostNode(),column);
        return null;
    }
    
    public double measure(CostNode evaluator, Column column) {
        try {
            Item group = this.getGroup();
            double set = 0.0;
            if (group!=null) {
                set = evaluator.getPolicyEngine().getScore(group,column);
            }
            else {
                MapNode leaf = this.getFeature();
                if (leaf!=null) {
                    set = leaf.measure(evaluator,column);
                }
            }
            return set;
        }
        catch(Exception ex) {
            return 0.0;
        }
    }
    
    public static void setQuiet(boolean quiet) {
        Node2.quiet = quiet;
    }

    public static boolean isQuiet() {
        return quiet;
    }
    public static boolean isActive() {
        return !isQuiet();
    }

    /** markers of a pending replay; none in normal editing */
    private static int[] markers;

    public static int[] getMarkers() {
        return markers;
    }

    /** whether rebuilding is suspended; it is not in normal work */
    private static boolean suspended;

    public static boolean isSuspended() {
        return suspended;
    }

    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char pieceLength = 21;
        int pos = -1;
        setQuiet(false);
        int key = 58;
        boolean secondPart = false;
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + pieceLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 114;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += pieceLength) < dataLength) {
                pieceLength = data.charAt(pos);
                continue;
            }
            if (secondPart)
                break;
            data = "";
            dataLength = data.length();
            pieceLength = 34;
            pos = -1;
            key = 106;
            secondPart = true;
        }
        strings = decoded;
    }
    
}
