package com.zz.jyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zz.jyt.R;

import java.util.List;

/**
 * @Description 已选标签,点击删除由调用方处理
 */
public class AddLablesAdapter extends BaseAdapter {
	private List<String> list;
	private LayoutInflater inflater;

	public AddLablesAdapter(Context context, List<String> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.add_lable_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.lable_item_name)).setText(list.get(position));
		return convertView;
	}
}
