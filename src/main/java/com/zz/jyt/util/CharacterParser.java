/*
 * Turns Chinese names into lowercase ASCII pinyin through one shared ICU Transliterator; the
 * instance is created lazily under synchronization.
 */
package com.zz.jyt.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音，用于联系人搜索
 */
public class CharacterParser {
	private static CharacterParser parser;
	private Transliterator trans = Transliterator
			.getInstance("Han-Latin/Names; Latin-ASCII; Any-Lower");

	public static synchronized CharacterParser getInstance() {
		if (parser == null) {
			parser = new CharacterParser();
		}
		return parser;
	}

	/**
	 * 拼音：小写、无声调、无空格，如 "张三" 得 "zhangsan"
	 */
	public String getSelling(String chs) {
		// Spaces between syllables are removed so the result can be matched as one string.
		return trans.transliterate(chs).replace(" ", "");
	}
}
