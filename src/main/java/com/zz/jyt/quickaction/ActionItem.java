/*
 * Holds one QuickAction entry: the id reported on click, its title and an optional icon; a null
 * icon hides the image view for that item.
 */
package com.zz.jyt.quickaction;

import android.graphics.drawable.Drawable;

/**
 * @Description QuickAction 的一个菜单项
 */
public class ActionItem {
	private int actionId;
	private String title;
	private Drawable icon;

	public ActionItem(int actionId, String title) {
		this(actionId, title, null);
	}

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}
