// Stand-in for xUtils 2 (com.lidroid.xutils): where a bitmap given to onLoadCompleted came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	/**
	 * There is no disk cache source here, unlike xUtils.
	 */
	MEMORY_CACHE, URI
}
