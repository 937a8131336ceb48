/*
 * A tree-list row for a group. bindRow inflates or reuses the row, sets the title and indents it
 * by level, and getView swaps the arrow between expanded and collapsed images. ListNode2 reuses
 * bindRow and the same layout for contact rows.
 */
package com.zz.jyt.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zz.jyt.R;

import yuku.atree.BaseMutableTreeNode;
import yuku.atree.TreeNodeIconType;

/**
 * @Description 通讯录分组节点,箭头表示展开/收起
 */
public class ListNode extends BaseMutableTreeNode {
	protected Context context;
	protected String title;

	public ListNode(Context context, String title) {
		this.context = context;
		this.title = title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, int level, TreeNodeIconType type,
			int[] lines) {
		View v = bindRow(convertView, level);
		ImageView iv = (ImageView) v.findViewById(R.id.child_iv);
		iv.setImageResource(type == TreeNodeIconType.EXPANDED ? R.drawable.xia : R.drawable.jiantou_1);
		// 分组行的点击交给列表(展开/收起)
		iv.setOnClickListener(null);
		// setOnClickListener(null) does not reset clickable, so it is cleared here too; otherwise
		// a recycled contact row's icon would still swallow taps meant for the list.
		iv.setClickable(false);
		return v;
	}

	/** 加载行布局,显示标题并按层级缩进 */
	protected View bindRow(View convertView, int level) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.address_level1, null);
		}
		((TextView) convertView.findViewById(R.id.child_tv)).setText(title);
		// The indent is 20 dp per level: level 2 at density 2.0 gives 80 px. Only the left padding
		// is replaced.
		int indent = (int) (20 * level * context.getResources().getDisplayMetrics().density);
		convertView.setPadding(indent, convertView.getPaddingTop(), convertView.getPaddingRight(),
				convertView.getPaddingBottom());
		return convertView;
	}
}
