// Stand-in for the atree tree list adapter (yuku.atree): a node holding its children; only getView is left to the app.
package yuku.atree;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMutableTreeNode implements TreeNode {

	protected final List<BaseMutableTreeNode> children = new ArrayList<BaseMutableTreeNode>();
	protected boolean expanded;

	public void add(BaseMutableTreeNode child) {
		children.add(child);
	}

	public void removeAllChildren() {
		children.clear();
	}

	@Override
	public TreeNode getChildAt(int index) {
		return children.get(index);
	}

	@Override
	public int getChildCount() {
		return children.size();
	}

	@Override
	public boolean isLeaf() {
		return children.isEmpty();
	}

	@Override
	public boolean getExpanded() {
		return expanded;
	}

	@Override
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
