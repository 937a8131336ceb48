/*
 * Image that zooms with two fingers between fit-to-screen and three times that size, and reports a
 * single tap to its OnClickPhotoExit. Every touch goes through both a ScaleGestureDetector and a
 * GestureDetector. Zooming switches the view to a MATRIX scale type, and it goes back to
 * FIT_CENTER once the zoom returns to 1.
 */
package com.zz.jyt.view;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * @Description 可双指缩放的图片,单击退出
 */
public class PhotoView extends ImageView {
	private static final float MAX_SCALE = 3f;
	private Matrix matrix = new Matrix();
	/**
	 * Total zoom relative to the fit-center image, always kept between 1 and MAX_SCALE.
	 */
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private OnClickPhotoExit onClickPhotoExit;

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// 缩放范围 1~3 倍
				if (scale * factor < 1f) {
					// The factor is clamped so that the total lands exactly on the bound. For
					// example, with scale 2.5 and a pinch factor of 1.5, 3.75 is over 3, so the
					// factor becomes 3/2.5 = 1.2 and scale ends at 3.
					factor = 1f / scale;
				} else if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				}
				if (getScaleType() != ScaleType.MATRIX) {
					// 从适应屏幕时的矩阵开始缩放
					matrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				// scale is updated with the clamped factor, so it stays equal to the zoom that the
				// matrix applies.
				scale *= factor;
				// The zoom is centred on the fingers' focus point, so the part under the fingers
				// stays in place.
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				// 缩回原大小时重新居中
				if (scale <= 1f) {
					scale = 1f;
					setScaleType(ScaleType.FIT_CENTER);
				}
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				performClick();
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 第二根手指按下时GestureDetector会取消单击,所以缩放不会退出
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Returning true takes the whole gesture, including the moves and the second pointer that
		// scaling needs.
		return true;
	}

	/** 单击退出 */
	@Override
	public boolean performClick() {
		super.performClick();
		// doFinish is called on every tap, so setOnClickPhotoExit must be called before the view
		// can be tapped.
		onClickPhotoExit.doFinish();
		return true;
	}

	public void setOnClickPhotoExit(OnClickPhotoExit onClickPhotoExit) {
		this.onClickPhotoExit = onClickPhotoExit;
	}

	public interface OnClickPhotoExit {
		void doFinish();
	}
}
