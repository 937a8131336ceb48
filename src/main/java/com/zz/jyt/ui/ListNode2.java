/*
 * A contact row whose icon is a check box. The selected list is shared with the caller and changed
 * in place, so the caller always sees the current selection. tag must be set to the contact's
 * UserFriend before the row is shown.
 */
package com.zz.jyt.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zz.jyt.R;
import com.zz.jyt.domain.UserFriend;

import java.util.List;

import yuku.atree.TreeNodeIconType;

/**
 * @Description 通讯录联系人节点,tag 为 UserFriend;点勾选框把联系人加入/移出选中列表
 */
public class ListNode2 extends ListNode {
	private List<UserFriend> selected;
	private Object tag;

	public ListNode2(Context context, String name, List<UserFriend> selected) {
		super(context, name);
		this.selected = selected;
	}

	public String getName() {
		return title;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, int level, TreeNodeIconType type,
			int[] lines) {
		View v = bindRow(convertView, level);
		final ImageView iv = (ImageView) v.findViewById(R.id.child_iv);
		showCheck(iv);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// remove returns true when the contact was selected, which unchecks it; otherwise
				// the contact is added, so each tap toggles.
				if (!selected.remove(tag)) {
					selected.add((UserFriend) tag);
				}
				showCheck(iv);
			}
		});
		return v;
	}

	private void showCheck(ImageView iv) {
		iv.setImageResource(selected.contains(tag) ? R.drawable.check_box_true : R.drawable.check_box_false);
	}
}
