// Stand-in for the atree tree list adapter (yuku.atree): a node of the tree that TreeAdapter shows.
package yuku.atree;

import android.view.View;
import android.view.ViewGroup;

public interface TreeNode {

	TreeNode getChildAt(int index);

	int getChildCount();

	boolean isLeaf();

	boolean getExpanded();

	void setExpanded(boolean expanded);

	/**
	 * The row of this node. level: depth among the shown rows (0 = top); type: LEAF, EXPANDED or
	 * COLLAPSED; lines: length level+1, lines[k] is 1 when the node's ancestor at level k (k == level:
	 * the node itself) has a sibling below it, else 0.
	 */
	View getView(int position, View convertView, ViewGroup parent, int level, TreeNodeIconType type, int[] lines);
}
