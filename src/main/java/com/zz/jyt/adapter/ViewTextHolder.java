/*
 * Groups the image, title, new-message image and toggle button views of one item so code can set
 * them directly.
 */
package com.zz.jyt.adapter;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

class ViewTextHolder {

	public ImageView img;

	public TextView title_wo;
	
	public ImageView new_msg;

	public ToggleButton btn;
}
