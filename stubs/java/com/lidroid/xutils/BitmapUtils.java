// Stand-in for xUtils 2 (com.lidroid.xutils): loads an image from an http(s) URL or a local file on a
// background thread, keeps it in a small memory cache and shows it on the main looper.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	// 每个 view 最后一次 display 的 key；列表里 view 被复用时，旧的结果不再显示
	private static final Map<View, String> PENDING = Collections.synchronizedMap(new WeakHashMap<View, String>());

	private Context context;
	private int loadingImage;
	private int failedImage;
	private BitmapSize maxSize;
	private BitmapDisplayConfig config = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
	}

	public void configDefaultBitmapMaxSize(BitmapSize size) {
		maxSize = size;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri, BitmapLoadCallBack<T> callBack) {
		final BitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();
		final String key = uri + (maxSize == null ? "" : "#" + maxSize.getWidth() + "x" + maxSize.getHeight());
		Bitmap cached = CACHE.get(key);
		if (cached != null) {
			PENDING.remove(container);
			cb.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		PENDING.put(container, key);
		if (loadingImage != 0 && container instanceof ImageView) {
			((ImageView) container).setImageResource(loadingImage);
		}
		final Handler main = new Handler(Looper.getMainLooper());
		HttpUtils.POOL.execute(() -> {
			Bitmap loaded = null;
			try {
				loaded = load(uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
			final Bitmap bitmap = loaded;
			main.post(() -> {
				if (!key.equals(PENDING.get(container))) {
					return;
				}
				PENDING.remove(container);
				if (bitmap != null) {
					CACHE.put(key, bitmap);
					cb.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
				} else {
					Drawable failed = failedImage != 0 ? context.getResources().getDrawable(failedImage) : null;
					cb.onLoadFailed(container, uri, failed);
				}
			});
		});
	}

	/** http(s) 地址或本地文件路径；空地址返回 null。设了最大尺寸时按 2 的幂缩小 */
	private Bitmap load(String uri) throws IOException {
		if (uri == null || uri.length() == 0) {
			return null;
		}
		byte[] data = null;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			HttpURLConnection conn = HttpUtils.open(uri);
			try {
				if (conn.getResponseCode() / 100 != 2) {
					return null;
				}
				data = HttpUtils.readAll(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (maxSize != null) {
			opts.inJustDecodeBounds = true;
			decode(data, uri, opts);
			int sample = 1;
			while (opts.outWidth / sample > maxSize.getWidth() || opts.outHeight / sample > maxSize.getHeight()) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
		}
		return decode(data, uri, opts);
	}

	private static Bitmap decode(byte[] data, String path, BitmapFactory.Options opts) {
		return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, opts) : BitmapFactory.decodeFile(path, opts);
	}
}
