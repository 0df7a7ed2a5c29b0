/*
 * Wraps a Node2 with a mutable value, depth and child list, forming one tree level. Equality and
 * hashing delegate to the wrapped item, so nodes with equal items are equal whatever their
 * children.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

class TreeNode5 {
	final Node2 item;
	int depth;
	Object value;
	List<TreeNode5> children;
	
	private TreeNode5(Node2 item) {
		this.item = item;
		children = new ArrayList<TreeNode5>();
	}
	
	/**
	 * Each child gets its parent's depth plus one; a nonzero check flag stops after the first
	 * child.
	 */
	private void setDepth(int i) {
		int b = ReportContext.getCheckFlag();
		depth = i;
		if(children == null) return;
		for(TreeNode5 f : children) {
			f.setDepth(i+1);
			if(b != 0) break;
		}
	}
	
	@Override
	public int hashCode() {
		return item.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (obj == null || getClass() != obj.getClass()) { return false; }
		
		TreeNode5 that = (TreeNode5)obj;
		return this.item.equals(that.item);
	}
	
	TreeNode5(Node2 item, MarkerArg marker) {
		this(item);
	}
	
    static void setDepth(TreeNode5 node, int i) { node.setDepth(i); }
}
