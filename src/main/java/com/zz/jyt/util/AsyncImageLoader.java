/*
 * Run with the image URL as the first execute argument. The background step downloads and scales
 * the image and stores it in the shared cache under that URL; the UI-thread step sizes the
 * ImageView to the bitmap and shows it. getBitmapFromMemoryCache lets a caller check the cache
 * before starting a task.
 */
package com.zz.jyt.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;

/**
 * 下载图片，按宽度等比缩放后放入缓存并显示，ImageView的高度随图片比例调整
 */
public class AsyncImageLoader extends AsyncTask<String, Void, Bitmap> {
	private ImageView img;
	private LruCache<String, Bitmap> cache;
	private int width;

	public AsyncImageLoader(ImageView img, LruCache<String, Bitmap> cache,
			int width) {
		this.img = img;
		this.cache = cache;
		this.width = width;
	}

	public Bitmap getBitmapFromMemoryCache(String url) {
		return cache.get(url);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			Bitmap bitmap = ImageUtils.download(params[0]);
			if (bitmap == null) {
				return null;
			}
			// The height keeps the aspect ratio using integer division: 800x600 scaled to width
			// 400 gives a height of 600 * 400 / 800 = 300.
			bitmap = Bitmap.createScaledBitmap(bitmap, width,
					bitmap.getHeight() * width / bitmap.getWidth(), true);
			cache.put(params[0], bitmap);
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// On failure, the ImageView is left untouched.
		if (bitmap != null) {
			ViewGroup.LayoutParams params = img.getLayoutParams();
			params.width = bitmap.getWidth();
			params.height = bitmap.getHeight();
			img.setLayoutParams(params);
			img.setImageBitmap(bitmap);
		}
	}
}
