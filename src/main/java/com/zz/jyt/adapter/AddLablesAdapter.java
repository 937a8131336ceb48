/*
 * Shows each chosen label string as one add_lable_item row, using ArrayAdapter's default binding.
 */
package com.zz.jyt.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zz.jyt.R;

import java.util.List;

/**
 * @Description 已选标签,点击删除由调用方处理.add_lable_item 本身就是 TextView(lable_item_name)
 */
public class AddLablesAdapter extends ArrayAdapter<String> {

	public AddLablesAdapter(Context context, List<String> list) {
		// ArrayAdapter puts each string's text straight into this layout, so its root must be a
		// TextView.
		super(context, R.layout.add_lable_item, list);
	}
}
