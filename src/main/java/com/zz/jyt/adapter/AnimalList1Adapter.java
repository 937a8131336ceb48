/*
 * Reuses the header-plus-rows menu of AnimalList2Adapter for the conversation menu. It picks each
 * row's icon from the row's title and shows the unread bubble on the history row from RongIM's
 * total unread count. It can also disable every row while contacts are loading.
 */
package com.zz.jyt.adapter;

import android.content.Context;

import com.zz.jyt.R;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;

import java.util.List;

/**
 * @Description 会话菜单:历史会话、通讯录(游客为聊天室).联系人加载中(isRequest)时各行不能点;
 *              有未读消息时"历史会话"显示泡泡
 */
public class AnimalList1Adapter extends AnimalList2Adapter {
	/**
	 * Fixed at construction. While true, every row is disabled, including rows that the base class
	 * would enable.
	 */
	private boolean isRequest;

	public AnimalList1Adapter(Context context, List<String> names, List<String> details, List<Group> groups,
			boolean isRequest) {
		// No icon list is passed because the overridden getIcon never reads one.
		super(context, null, names, details);
		this.isRequest = isRequest;
	}

	@Override
	protected int getIcon(int i) {
		String name = (String) getItem(i);
		if (name.equals("历史会话")) {
			return R.drawable.huihua_xiaoxi;
		} else if (name.equals("通讯录")) {
			return R.drawable.tongxunlu;
		}
		// Any title other than the two known ones falls back to the class icon.
		return R.drawable.huihua_banji;
	}

	@Override
	protected boolean hasNew(int i) {
		// Asked on every getView, so the bubble shows the unread count at the moment the row is
		// drawn.
		return getItem(i).equals("历史会话") && RongIMClient.getInstance().getTotalUnreadCount() > 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position) && !isRequest;
	}
}
