// Stand-in for the atree tree list adapter (yuku.atree): shows a tree as list rows; the children of
// a node are rows only while it is expanded (a hidden root always shows its children).
package yuku.atree;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class TreeAdapter extends BaseAdapter {

	private TreeNode root;
	private boolean rootVisible = true;
	private final List<TreeNode> rows = new ArrayList<TreeNode>();
	private final List<int[]> rowLines = new ArrayList<int[]>();

	public void setRoot(TreeNode root) {
		this.root = root;
		buildRows();
	}

	public void setRootVisible(boolean rootVisible) {
		this.rootVisible = rootVisible;
		buildRows();
	}

	@Override
	public void notifyDataSetChanged() {
		buildRows();
		super.notifyDataSetChanged();
	}

	private void buildRows() {
		rows.clear();
		rowLines.clear();
		if (root == null) {
			return;
		}
		if (rootVisible) {
			addRow(root, new int[] { 0 });
		} else {
			addChildren(root, new int[0]);
		}
	}

	private void addRow(TreeNode node, int[] lines) {
		rows.add(node);
		rowLines.add(lines);
		if (node.getExpanded()) {
			addChildren(node, lines);
		}
	}

	private void addChildren(TreeNode node, int[] lines) {
		int n = node.getChildCount();
		for (int i = 0; i < n; i++) {
			int[] l = new int[lines.length + 1];
			System.arraycopy(lines, 0, l, 0, lines.length);
			l[lines.length] = i < n - 1 ? 1 : 0;
			addRow(node.getChildAt(i), l);
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public TreeNode getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreeNode node = rows.get(position);
		int[] lines = rowLines.get(position);
		TreeNodeIconType type = node.isLeaf() ? TreeNodeIconType.LEAF
				: node.getExpanded() ? TreeNodeIconType.EXPANDED : TreeNodeIconType.COLLAPSED;
		return node.getView(position, convertView, parent, lines.length - 1, type, lines);
	}
}
