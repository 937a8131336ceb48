/*
 * Image view that, when its XML typemodel attribute is "GC", measures itself to the full screen
 * width with a height kept to the aspect ratio of the source bitmap; otherwise it measures as a
 * plain ImageView.
 */
package com.zz.jyt.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zz.jyt.R;
import com.zz.jyt.util.ImageUtils;
import com.zz.jyt.util.ScreenUtil;

/**
 * @Description 自定义imageView
 */
public class MeasureImageView extends ImageView{
	private Context context;
	private Bitmap mBitmap;
	// 类型, GC 表示长公告
	private String type; 

	public MeasureImageView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Reads typemodel and src, keeps src as a bitmap for its aspect ratio and shows it stretched
	 * with FIT_XY.
	 */
	public MeasureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.MeasureImageView);
		type = typedArray.getString(R.styleable.MeasureImageView_typemodel);
		Drawable drawable = typedArray.getDrawable(R.styleable.MeasureImageView_src);
		mBitmap = ImageUtils.drawableToBitmap(drawable);
		setScaleType(ScaleType.FIT_XY);
		setImageBitmap(mBitmap);
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 长公告需要进行宽度控制
		if("GC".equals(type)){
			int width = ScreenUtil.getScreenWidth((Activity) context);
			int bitmapWidth = mBitmap.getWidth();
			int bitmapHeight = mBitmap.getHeight();
			// Height follows the bitmap aspect: screen width 1080 and a 600x400 bitmap give
			// 1080*400/600 = 720. The code-only constructor leaves type null, so it never reaches
			// here. The context must be an Activity for the cast above.
			int height = width * bitmapHeight /bitmapWidth;
			setMeasuredDimension(width, height);
		}
	}

}
