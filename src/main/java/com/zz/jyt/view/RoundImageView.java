/*
 * Draws its drawable cropped to a circle or to a rounded rectangle. The constructor reads the type
 * and corner radius from XML attributes. Each onDraw turns the drawable into a bitmap, scales and
 * centres it centerCrop-style through a shader matrix, and fills the shape with a BitmapShader
 * paint.
 */
package com.zz.jyt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zz.jyt.R;
import com.zz.jyt.util.ImageUtils;

/**
 * @Description 圆形/圆角图片.type 0 画圆形,1 画圆角(borderRadius)
 */
public class RoundImageView extends ImageView {
	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;
	/**
	 * TYPE_CIRCLE is used when no type attribute is given.
	 */
	private int type = TYPE_CIRCLE;
	private int borderRadius;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix matrix = new Matrix();
	private RectF rect = new RectF();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default radius is 10dp in pixels; at density 2 that is 20px. It is kept when the XML
		// gives no borderRadius.
		borderRadius = (int) (10 * context.getResources().getDisplayMetrics().density);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
			borderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius, borderRadius);
			type = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
			a.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The bitmap is made again on every draw. With no drawable, or before layout has given a
		// size, nothing is drawn.
		Bitmap bitmap = ImageUtils.drawableToBitmap(getDrawable());
		int w = getWidth(), h = getHeight();
		if (bitmap == null || w == 0 || h == 0) {
			return;
		}
		// 按centerCrop把图片铺满控件
		float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
		// CLAMP repeats edge pixels wherever the shape reaches past the scaled bitmap.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		if (type == TYPE_ROUND) {
			rect.set(0, 0, w, h);
			canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
		} else {
			// The radius is half the shorter side, so on a non-square view the circle touches only
			// the short edges.
			canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
		}
	}
}
