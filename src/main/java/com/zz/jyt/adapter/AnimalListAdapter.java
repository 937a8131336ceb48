package com.zz.jyt.adapter;

import android.content.Context;

import com.zz.jyt.core.db.TypeCountManager;

/**
 * @Description 首页菜单:精彩瞬间、入离园、聊天对话、宝宝在线,有新消息时显示泡泡
 */
public class AnimalListAdapter extends AnimalList2Adapter {
	/** 各行未读数在 TypeCountManager 里的类型(精彩瞬间即宝宝动态 BBDT),与点击时清零的类型相同;入离园看广播内容 */
	private static final String[] TYPES = { "BBDT", null, "LTDH", "BBZX" };
	private String content;

	public AnimalListAdapter(Context context, String content, Integer[] icons, String[] names, String[] briefs) {
		super(context, icons, names, briefs, 0);
		this.content = content;
	}

	@Override
	protected boolean hasNew(int i) {
		if (TYPES[i] == null) {
			return content.contains("RLYXX");
		}
		return TypeCountManager.getInstance(context).getCount(TYPES[i]) > 0;
	}
}
