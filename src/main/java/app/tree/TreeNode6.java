/*
 * A node is either a styled text leaf with no child list, or an unstyled, textless container
 * holding children.
 */
package app.tree;

import java.awt.Color;
import java.util.ArrayList;

public class TreeNode6 {

private final TextStyle2 style;

private Color color;

private final String text;

private final ArrayList<TreeNode6> children;

public TreeNode6(TextStyle2 style, String text) {
this.style = style;
this.text = text;
this.children = null;
}

public TreeNode6() {
this.style = null;
this.text = null;
this.children = new ArrayList<TreeNode6>();
}

/**
 * Leaves have a null child list, so calling this on one throws NullPointerException.
 */
public void addChild(TreeNode6 child) {
children.add(child);
}

public TextStyle2 getStyle() { return style; }
public Color getColor() { return color; }
public String getText() { return text; }
public ArrayList<TreeNode6> getChildren() { return children; }

@Override
public String toString() { return text; }
}
