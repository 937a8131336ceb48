// Stand-in for xUtils 2 (com.lidroid.xutils): width and height limit for BitmapUtils.
package com.lidroid.xutils.bitmap.core;

public class BitmapSize {
	private int width;
	private int height;

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public BitmapSize scaleDown(int sampleSize) {
		return new BitmapSize(width / sampleSize, height / sampleSize);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
