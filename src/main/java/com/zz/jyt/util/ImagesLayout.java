/*
 * Builds image grids, label rows and comment rows into a LinearLayout supplied by the caller. A
 * lazily created singleton holds an LRU bitmap cache sized in kilobytes to one fifth of the heap
 * limit. Only the single-image branch of addImages goes through loadBitmap and that cache. The
 * other layouts hand each URL to a BitmapUtils created per call, with the same placeholder for
 * loading and failure. Each ImageView is tagged with an int array ({count, index}, or {count, k,
 * index} for history images) so code reading the tag can tell which item and which image it
 * belongs to. rowsOfThree and rowsOfTwo supply the ceiling row counts that the grid loops use.
 */
package com.zz.jyt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zz.jyt.R;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.domain.Comment;

import java.util.List;

public class ImagesLayout {

	/**
	 * Created on the first getInstance call and then reused, so mLruCache is shared by every
	 * caller.
	 */
	private static ImagesLayout images;

	public static ImagesLayout getInstance() {
		if (images == null) {
			images = new ImagesLayout();
		}
		return images;
	}

	/**
	 * The heap limit is converted to kilobytes so it uses the same unit as sizeOf. For example, a
	 * 256 MB limit gives 262144 KB and a cache of 52428 KB.
	 */
	private final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
	private final int cacheSize = maxMemory / 5;
	private LruCache<String, Bitmap> mLruCache = new LruCache<String, Bitmap>(
			cacheSize) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Bitmap size in KB, matching the cache budget. For example, a 1000x500 ARGB_8888
			// bitmap has 4000 row bytes, and 4000*500/1024 gives 1953.
			return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
		}
	};

	/**
	 * @param context
	 * @param ll
	 *            父控件
	 * @param imgUrls
	 *            图片的uri数组
	 * @param listener
	 *            图片的点击事件
	 * @param count
	 *            评论存在集合中的位置标识
	 */
	public void addImages(Context context, LinearLayout ll,
			List<String> imgUrls, View.OnClickListener listener, int count,
			int screenWidth) {
		// Used only by the single-image branch, as the width passed to loadBitmap.
		int width = screenWidth - ScreenUtil.dip2px(context, 20);
		int numbers = imgUrls.size();
		// An empty URL list adds no views and creates no BitmapUtils.
		if (numbers != 0) {
			BitmapUtils bitmapUtils = new BitmapUtils(
					context.getApplicationContext());
			bitmapUtils.configDefaultLoadingImage(R.drawable.defaultupian);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.defaultupian);
			// Stays null on the single-image path. loadBitmap assigns its own copy of the
			// parameter, so the value here does not change.
			LinearLayout.LayoutParams params = null;
			if (numbers == 1) {
				final ImageView img = new ImageView(context);
				img.setOnClickListener(listener);
				img.setTag(new int[] { count, 0 });
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				// This branch does not call bitmapUtils.display. The image comes from the LRU
				// cache or from AsyncImageLoader, and the view is added inside loadBitmap.
				loadBitmap(imgUrls.get(0), img, width, ll, params);
			} else if (numbers == 2) {
				// Two square tiles side by side. On a 1080 px screen each tile is (1080-20)/2 =
				// 530 px.
				int i = (screenWidth - 20) / 2;
				LinearLayout llchild = new LinearLayout(context);
				llchild.setOrientation(LinearLayout.HORIZONTAL);
				for (int j = 0; j < 2; j++) {
					ImageView img = new ImageView(context);
					bitmapUtils.display(img, imgUrls.get(j));
					img.setOnClickListener(listener);
					img.setTag(new int[] { count, j });
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					// The 10 px right padding sits inside the tile, leaving a gap between
					// neighbouring images.
					img.setPadding(0, 0, 10, 0);
					params = new LinearLayout.LayoutParams(i, i);
					llchild.addView(img, params);
				}
				ll.addView(llchild);
			} else if (numbers == 4 || numbers == 3) {
				// Three or four images form a 2x2 grid. On a 1080 px screen each tile is
				// (1080-110)/2 = 485 px.
				int i = (screenWidth - 110) / 2;
				for (int k = 0; k < 2; k++) {
					LinearLayout llchild = new LinearLayout(context);
					llchild.setOrientation(LinearLayout.HORIZONTAL);
					llchild.setPadding(0, 0, 0, 10);
					for (int j = k * 2; j < k * 2 + 2; j++) {
						// Stops the second row early when there are three images. At j = 3, 3+1 >
						// 3, so that row holds only index 2.
						if (j + 1 > numbers) {
							break;
						}
						ImageView img = new ImageView(context);
						bitmapUtils.display(img, imgUrls.get(j));
						img.setOnClickListener(listener);
						img.setTag(new int[] { count, j });
						img.setScaleType(ImageView.ScaleType.FIT_XY);
						img.setPadding(0, 0, 10, 0);
						params = new LinearLayout.LayoutParams(i, i);
						llchild.addView(img, params);
					}
					ll.addView(llchild);
				}
			} else if (numbers >= 5) {
				// Five or more images go in rows of three. On a 1080 px screen each tile is
				// (1080-30)/3 = 350 px, and rowsOfThree(7) = 3 rows, the last holding one tile.
				int i = (screenWidth - 30) / 3;
				for (int k = 0; k < rowsOfThree(numbers); k++) {
					LinearLayout llchild = new LinearLayout(context);
					llchild.setOrientation(LinearLayout.HORIZONTAL);
					llchild.setPadding(0, 0, 0, 10);
					// Row k covers indexes 3k to 3k+2. The check below keeps the last row from
					// reading past the list.
					for (int j = k * 3; j < k * 3 + 3; j++) {
						if (j + 1 > numbers) {
							break;
						}
						ImageView img = new ImageView(context);
						bitmapUtils.display(img, imgUrls.get(j));
						img.setOnClickListener(listener);
						img.setTag(new int[] { count, j });
						img.setScaleType(ImageView.ScaleType.FIT_XY);
						img.setPadding(0, 0, 10, 0);
						params = new LinearLayout.LayoutParams(i, i);
						llchild.addView(img, params);
					}
					ll.addView(llchild);
				}
			}
		}
	}

	/**
	 * @param context
	 * @param ll
	 *            父控件
	 * @param imgUrls
	 *            图片的uri数组
	 * @param listener
	 *            图片的点击事件
	 * @param count
	 *            评论存在集合中的位置标识
	 */
	public void addVerticalImages(Context context, LinearLayout ll,
			List<String> imgUrls, View.OnClickListener listener, int count,
			int screenWidth) {
		// Every image fills the full width as a screenWidth x screenWidth square, one per row. An
		// empty list simply adds nothing.
		BitmapUtils bitmapUtils = new BitmapUtils(context.getApplicationContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.defaultupian);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.defaultupian);
		for (int i = 0; i < imgUrls.size(); i++) {
			ImageView img = new ImageView(context);
			bitmapUtils.display(img, imgUrls.get(i));
			img.setOnClickListener(listener);
			img.setTag(new int[] { count, i });
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			// The 10 px padding on every side lies inside the square, so the visible image is 20
			// px smaller in each dimension.
			img.setPadding(10, 10, 10, 10);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					screenWidth, screenWidth);
			ll.addView(img, params);
		}
	}

	public void addLabels(Context context, LinearLayout ll,
			List<String> labels) {
		// An empty list gets the placeholder label added to the caller's own list. Later reads of
		// that list see one entry.
		if (labels.size() == 0) {
			labels.add("无标签");
		}
		// The label icon is added first, with full parent height, and the text views follow it in
		// order.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params2.gravity = Gravity.RIGHT;
		ImageView img = new ImageView(context);
		img.setImageResource(R.drawable.biaoqian);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ll.addView(img, params2);
		// One shared params object is reused for every label TextView.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (String label : labels) {
			TextView tv = new TextView(context);
			tv.setText(label);
			tv.setTextColor(context.getResources().getColor(R.color.label_blue));
			tv.setTextSize(16);
			tv.setPadding(10, 0, 0, 0);
			ll.addView(tv, params);
		}
	}

	/**
	 * Each comment becomes a horizontal row: a bold "name:" followed by the content. In the
	 * content, bracketed emoticon tokens are turned into small images by
	 * Utils.convertNormalStringToSpannableString.
	 */
	@SuppressWarnings("deprecation")
	public void addComments(Context context, MyApplication myapp,
			LinearLayout ll, List<Comment> comments) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		for (Comment c : comments) {
			LinearLayout child = new LinearLayout(context);
			child.setPadding(8, 0, 0, 0);
			child.setOrientation(LinearLayout.HORIZONTAL);

			TextView uname = new TextView(context);
			uname.setPadding(0, 8, 0, 0);
			uname.setText(c.getUname() + ":");
			uname.setTextSize(16);
			uname.setTextColor(context.getResources().getColor(R.color.black));
			uname.getPaint().setFakeBoldText(true);
			child.addView(uname, params);

			TextView content = new TextView(context);
			content.setPadding(0, 8, 0, 0);
			content.setText(Utils.convertNormalStringToSpannableString(context, c.getContent(), true, myapp));
			content.setTextSize(16);
			content.setTextColor(context.getResources().getColor(R.color.black));
			child.addView(content, params);

			ll.addView(child);
		}
	}

	/**
	 * @param context
	 * @param ll
	 *            父控件
	 * @param imgUrls
	 *            图片的uri数组
	 * @param count
	 *            加载更多存在集合中的位置标识
	 * @param k
	 *            所在列表中的哪一个历史内容
	 */
	public void addHistoryImages(Context context, final LinearLayout ll,
			final List<String> imgUrls, final int count, final int k,
			final int width) {
		// An empty list adds nothing. These views get tags but no click listener.
		int numbers = imgUrls.size();
		if (numbers != 0) {
			BitmapUtils bitmapUtils = new BitmapUtils(
					context.getApplicationContext());
			bitmapUtils.configDefaultLoadingImage(R.drawable.defaultupian);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.defaultupian);
			if (numbers == 1) {
				ImageView img = new ImageView(context);
				bitmapUtils.display(img, imgUrls.get(0));
				img.setTag(new int[] { count, k, 0 });
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				// A single image becomes one square a third of the given width.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						width / 3, width / 3);
				ll.addView(img, params);
			} else if (numbers >= 2) {
				// Two-column tiles. With width 900, (300+10)/2 = 155 px, so two tiles including
				// their 10 px padding span about width/3 + 10.
				int i = (width / 3 + 10) / 2;
				for (int a = 0; a < rowsOfTwo(numbers); a++) {
					LinearLayout llchild = new LinearLayout(context);
					llchild.setOrientation(LinearLayout.HORIZONTAL);
					llchild.setPadding(0, 0, 0, 10);
					for (int j = a * 2; j < a * 2 + 2; j++) {
						if (j + 1 > numbers) {
							break;
						}
						ImageView img = new ImageView(context);
						bitmapUtils.display(img, imgUrls.get(j));
						img.setTag(new int[] { count, k, j });
						img.setScaleType(ImageView.ScaleType.FIT_XY);
						img.setPadding(0, 0, 10, 0);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								i, i);
						llchild.addView(img, params);
					}
					ll.addView(llchild);
				}
			}
		}
	}

	/**
	 * Ceiling of x/3. For example, 7 gives 2 remainder 1, so 3 rows; 6 gives 2; 0 gives 0.
	 */
	public static int rowsOfThree(int x) {
		int dui = x / 3;
		int yu = x % 3;
		int rs = 0;
		if (yu == 0) {
			rs = dui;
		} else {
			rs = dui + 1;
		}
		return rs;
	}

	/**
	 * Ceiling of x/2. For example, 5 gives 2 remainder 1, so 3 rows; 4 gives 2.
	 */
	public static int rowsOfTwo(int x) {
		int dui = x / 2;
		int yu = x % 2;
		int rs = 0;
		if (yu == 0) {
			rs = dui;
		} else {
			rs = dui + 1;
		}
		return rs;
	}

	private void loadBitmap(String uri, ImageView img, int width,
			LinearLayout ll, LinearLayout.LayoutParams params) {
		AsyncImageLoader asyncLoader = new AsyncImageLoader(img, mLruCache,
				width);
		// On a cache hit the view is sized to the bitmap's own pixel dimensions.
		Bitmap bitmap = asyncLoader.getBitmapFromMemoryCache(uri);
		if (bitmap != null) {
			params = new LinearLayout.LayoutParams(bitmap.getWidth(),
					bitmap.getHeight());
			img.setImageBitmap(bitmap);
		} else {
			// On a miss, a placeholder sized width x width/2 is shown, and the URI is handed to
			// the loader, which was given the view, the cache and the width.
			params = new LinearLayout.LayoutParams(width, width / 2);
			img.setImageResource(R.drawable.defaultupian);
			asyncLoader.execute(uri);
		}
		// The view is added immediately in both cases, so the layout does not wait for the image.
		ll.addView(img, params);
	}

}
