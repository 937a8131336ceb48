/*
 * Color-picker image: each touch maps its view coordinates straight onto pixels of the bitmap of
 * the color drawable and passes that pixel's color to the registered listener.
 */
package com.zz.jyt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zz.jyt.R;

/**
 * @Description textColor的ImageView
 */
public class MyImageView extends ImageView {
	private ColorChangeListener listener; 

	public MyImageView(Context context) {
		super(context);
		setImageResource(R.drawable.color);
		}
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageResource(R.drawable.color);
		}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        getColor(x, y);
        // Returning true keeps the gesture's move events coming, so dragging keeps updating the
        // color.
        return true;
    }

	private void getColor(float x, float y) {
        // Decoded afresh on each touch event; the touch point is used unscaled as the pixel
        // position, so points beyond the bitmap's size report nothing.
        Bitmap temp = BitmapFactory.decodeResource(getResources(),R.drawable.color);
        int X = (int) x;
        int Y = (int) y;
        if(X>=0&&X<temp.getWidth()&&Y>=0&&Y<temp.getHeight()){
            int color = temp.getPixel(X, Y);
            Log.v("TAG", "颜色--"+color);
            listener.change(color);
        }
        
	}
	
	public void setColorChangeListener(ColorChangeListener listener){
		this.listener = listener; 
	}
	
	/**
	 * Receives each in-bounds picked color as an ARGB int.
	 */
	public interface ColorChangeListener{
		public void change(int color);
	}
}
