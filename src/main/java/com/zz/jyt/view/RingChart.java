/*
 * Draws a pie of the values given to initSrc, each slice in the matching color string, with a
 * white disc in the middle and two labels placed for a two-value split. setItem sums the values
 * and derives each slice's share, start angle and sweep. onDraw reads those arrays, so it draws
 * nothing until data has been set. The labels treat the first value as 未打卡 and the second as 已打卡.
 */
package com.zz.jyt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

/**
 * @Description 饼形图
 */
public class RingChart extends View {
	/**
	 * Pi over 180, used to turn the half-slice angles into radians for cos and sin.
	 */
	private static final double RADIANS_PER_DEGREE = 0.017453292519943295;
	private float radius = 160;// 饼状图半径
	private float[] item;// 传数据
	private float[] itemsRate;// 储存每一份占比率
	private float[] itemsBeginAngle;// 保存每一份起始角度
	private float[] itemsAngle;// 保存每一份所画角度
	private float total;
	private String[] colors;
	/**
	 * width and height are set in onMeasure and centre the pie in onDraw.
	 */
	private float width;
	private float height;

	public RingChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setItem(float[] item) {
		this.item = item;
		// A null or empty array is stored, but the derived arrays keep their earlier values.
		if (item != null && item.length > 0) {
			CountTotal();
			getItemAngle();
		}
	}

	public void initSrc(float[] item, String[] colors) {
		setItem(item);
		setColors(colors);
		invalidate();
	}

	public void setColors(String[] colors) {
		// A null or empty array keeps the previous colors.
		if (colors != null && colors.length > 0) {
			this.colors = colors;
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Until initSrc has brought data there are no slices to draw.
		if (item == null || itemsAngle == null) {
			return;
		}
		// Bounding square of side 2*radius centred in the view, e.g. width 1080 and radius 160
		// give left 380 and right 700.
		float left = width / 2 - radius;
		float top = height / 2 - radius;
		float right = width / 2 + radius;
		float bottom = height / 2 + radius;
		float centerX = width / 2;
		float centerY = height / 2;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF oval = new RectF(left, top, right, bottom);
		for (int i = 0; i < item.length; i++) {
			paint.setColor(Color.parseColor(colors[i]));
			// Canvas angles start at three o'clock and sweep clockwise; useCenter true closes each
			// wedge to the centre.
			canvas.drawArc(oval, itemsBeginAngle[i], itemsAngle[i], true, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#ffffff"));
		// White disc of radius radius/2-35, e.g. 45 for the default 160, drawn over the wedge
		// centres.
		canvas.drawCircle(centerX, centerY, radius / 2 - 35, paint);

		paint.setTextSize(26);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#000000"));
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
		float offY = fontTotalHeight / 2;
		// Half sweeps point at each slice's middle, since the first slice starts at 0.
		float angle1 = itemsAngle[0] / 2;
		float angle2 = itemsAngle[1] / 2;
		if(angle1 == 0){//未打卡人数为0
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("全已打卡", centerX, centerY - radius - fontTotalHeight / 2,
					paint);
		}else if(angle2 == 0){//已打卡人数为0
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("全未打卡", centerX, centerY - radius - fontTotalHeight / 2,
					paint);
		}else{
		 if (angle1 < 90) {//初始处于0-90度
			paint.setTextAlign(Paint.Align.LEFT);
			// The first label sits on the rim at the middle of the first slice: values {1,3} give
			// angle1 45, lower right because y grows downward. The other label is mirrored through
			// the centre.
			float newX = (float) (centerX + Math.cos(RADIANS_PER_DEGREE * angle1) * radius);
			float newY = (float) (centerY + Math.sin(RADIANS_PER_DEGREE * angle1) * radius);
			canvas.drawText("未打卡", newX + offY, newY + offY, paint);
			paint.setTextAlign(Paint.Align.RIGHT);
			newX = (float) (newX - Math.cos(RADIANS_PER_DEGREE * angle1) * 2 * radius);
			newY = (float) (newY - Math.sin(RADIANS_PER_DEGREE * angle1) * 2 * radius);
			canvas.drawText("已打卡", newX, newY, paint);
		} else if (angle1 == 90) {//90度
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("未打卡", centerX, centerY + radius + fontTotalHeight,
					paint);
			canvas.drawText("已打卡", centerX, centerY - radius - fontTotalHeight / 2,
					paint);
		} else {//初始大于90度,改用已打卡部分的角度
			// For two values the middle of the second slice lies at minus half its sweep, above
			// the three o'clock line, hence the minus on sin: values {3,1} give 45, upper right.
			angle1 = itemsAngle[1] / 2;
			paint.setTextAlign(Paint.Align.LEFT);
			float newX = (float) (centerX + Math.cos(RADIANS_PER_DEGREE * angle1) * radius);
			float newY = (float) (centerY - Math.sin(RADIANS_PER_DEGREE * angle1) * radius
					+ fontTotalHeight / 2);
			canvas.drawText("已打卡", newX + offY, newY - offY, paint);
			paint.setTextAlign(Paint.Align.RIGHT);
			newX = (float) (newX - Math.cos(RADIANS_PER_DEGREE * angle1) * 2 * radius);
			newY = (float) (newY + Math.sin(RADIANS_PER_DEGREE * angle1) * 2 * radius);
			canvas.drawText("未打卡", newX - offY, newY + offY, paint);
		}
		}
	}

	// 计算总数
	private void CountTotal() {
		total = 0;
		for (float i : item) {
			total += i;
		}
	}

	// 得到扇形图角度
	private void getItemAngle() {
		if (item != null && item.length > 0) {
			itemsRate = new float[item.length];
			itemsBeginAngle = new float[item.length];
			itemsAngle = new float[item.length];
			float beginAngle = 0;
			// 得到各份比例
			for (int i = 0; i < item.length; i++) {
				// Share of the total, e.g. {3,1} gives 0.75 and 0.25.
				itemsRate[i] = (float) (item[i] * 1.0 / total * 1.0);
			}
			for (int i = 0; i < itemsRate.length; i++) {
				if (i == 1) {
					// Start angles accumulate the earlier sweeps: {3,1} gives starts 0 and 270
					// with sweeps 270 and 90.
					beginAngle = 360 * itemsRate[i - 1];
				} else if (i > 1) {
					beginAngle = beginAngle + itemsRate[i - 1] * 360;
				}
				itemsBeginAngle[i] = beginAngle;
				itemsAngle[i] = itemsRate[i] * 360;
			}
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// Ignores the measure specs: full display width and 2*radius+120 high, e.g. 440 for the
		// default radius.
		width = wm.getDefaultDisplay().getWidth();
		height = radius * 2 + 120;
		this.setMeasuredDimension((int) width, (int) height);
	}
}
