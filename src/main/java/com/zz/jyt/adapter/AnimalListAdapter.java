/*
 * Home menu adapter that decides once, in the constructor, which of its four rows show the
 * new-message bubble. Three rows take this from per-type counts in TypeCountManager. The second
 * row takes it from whether the passed content contains the RLYXX marker.
 */
package com.zz.jyt.adapter;

import android.content.Context;

import com.zz.jyt.core.db.TypeCountManager;

/**
 * @Description 首页菜单:精彩瞬间、入离园、聊天对话、宝宝在线,有新消息时显示泡泡
 */
public class AnimalListAdapter extends AnimalList2Adapter {
	/** 各行未读数在 TypeCountManager 里的类型(精彩瞬间即宝宝动态 BBDT),与点击时清零的类型相同;入离园看广播内容 */
	private static final String[] TYPES = { "BBDT", null, "LTDH", "BBZX" };
	/** 建表时读一次:计数或内容变了,FragmentPage1 都会新建 adapter */
	private boolean[] news = new boolean[TYPES.length];

	public AnimalListAdapter(Context context, String content, Integer[] icons, String[] names, String[] briefs) {
		super(context, icons, names, briefs, 0);
		// For example, if the LTDH count is 2, news[2] is true and data row 2, drawn at position
		// 3, gets the bubble. There are only four flags, so at most four names can be shown.
		for (int i = 0; i < TYPES.length; i++) {
			news[i] = TYPES[i] == null ? content.contains("RLYXX")
					: TypeCountManager.getInstance(context).getCount(TYPES[i]) > 0;
		}
	}

	@Override
	protected boolean hasNew(int i) {
		return news[i];
	}
}
