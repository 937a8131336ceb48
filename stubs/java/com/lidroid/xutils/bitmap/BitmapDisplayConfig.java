// Stand-in for xUtils 2 (com.lidroid.xutils): display settings passed to BitmapLoadCallBack (the app uses it as a type only).
package com.lidroid.xutils.bitmap;

/**
 * Empty here; the xUtils class holds the loading and failed drawables, maximum size and animation.
 */
public class BitmapDisplayConfig {
}
