/*
 * Static bitmap helpers for grayscale, drawable conversion, JPEG saving, downsampled decoding,
 * scaling and download.
 */
package com.zz.jyt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片处理工具
 */
public class ImageUtils {

	/**
	 * 灰度图
	 */
	public static Bitmap toGrayscale(Bitmap bmp) {
		// The original bitmap is not changed; it is drawn through a saturation-0 color matrix
		// filter into a new ARGB_8888 bitmap.
		Bitmap gray = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(gray).drawBitmap(bmp, 0, 0, paint);
		return gray;
	}

	/**
	 * null得到null
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			// Returns the drawable's own bitmap rather than a copy.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// The intrinsic size is -1 for drawables that have none, such as plain colors, so at least
		// 1x1 is used; setBounds changes the drawable's bounds.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 存为JPEG
	 */
	public static void saveImageToSD(String path, Bitmap bmp, int quality)
			throws IOException {
		// quality ranges from 0 to 100.
		FileOutputStream out = new FileOutputStream(path);
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		out.close();
	}

	/**
	 * 按2的倍数缩小读取，短边不小于size
	 */
	public static Bitmap getSmallBitmap(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only reads the image size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example: for a 1000x800 image with size 200, 800/2 = 400 and 800/4 = 200 pass but 800/8
		// = 100 fails, so sample 4 yields 250x200.
		while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 缩放到w x h
	 */
	public static Bitmap zoomBitmap(Bitmap bmp, int w, int h) {
		return Bitmap.createScaledBitmap(bmp, w, h, true);
	}

	/**
	 * 下载并解码网络图片，解码不了得到null
	 */
	public static Bitmap download(String url) throws IOException {
		// Network errors throw IOException to the caller; decodeStream returns null for data it
		// cannot decode.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = conn.getInputStream();
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		conn.disconnect();
		return bitmap;
	}
}
