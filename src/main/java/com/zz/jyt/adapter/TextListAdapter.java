/*
 * Builds a fixed menu from parallel arrays of labels and icon resources matched by index, with two
 * rows given extra behaviour based on their label text. The "自动更新" row shows a toggle bound to the
 * "isopen" flag in the "isOpen" preferences. The adapter is that toggle's listener and persists
 * each change. The "班级管理" row shows a new-message marker whenever the content string passed in is
 * non-empty.
 */
package com.zz.jyt.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zz.jyt.R;

public class TextListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener{
	private String[] items;
	private int[] imgs;
	private LayoutInflater mInflater = null;
	private String content;
	private SharedPreferences sp;
	/**
	 * imgs must be at least as long as items, because getView indexes both arrays by the same
	 * position while the row count comes from items alone.
	 */
	public TextListAdapter(Context context, String[] items, int[] imgs,String content) {
		this.items = items;
		this.imgs = imgs;
		this.content=content;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sp=context.getSharedPreferences("isOpen", context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewTextHolder holder;
		if (convertView == null) {
			holder = new ViewTextHolder();
			convertView = mInflater.inflate(R.layout.main_wo_item, null);
			holder.title_wo = (TextView) convertView
					.findViewById(R.id.main_wo_title);
			holder.img = (ImageView) convertView.findViewById(R.id.main_wo_img);
			holder.btn = (ToggleButton) convertView.findViewById(R.id.toggle);
			holder.new_msg=(ImageView) convertView.findViewById(R.id.new_msg);
			convertView.setTag(holder);
		} else {
			holder = (ViewTextHolder) convertView.getTag();
		}
		String item = items[position];
		holder.title_wo.setText(item);
		holder.img.setImageResource(imgs[position]);
		if(item.equals("自动更新")){
			holder.btn.setVisibility(View.VISIBLE);
			// A missing preference reads as true, so auto-update is on until the user turns it
			// off.
			holder.btn.setChecked(sp.getBoolean("isopen", true));
			// The listener is attached after setChecked, so restoring the saved value doesn't
			// write it straight back.
			holder.btn.setOnCheckedChangeListener(this);
		}else{
			holder.btn.setVisibility(View.GONE);
		}
		if(item.equals("班级管理") && !content.equals("")){
			holder.new_msg.setVisibility(View.VISIBLE);
		}else{
			holder.new_msg.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// commit writes synchronously, so the flag is stored before the callback returns.
		SharedPreferences.Editor editor=sp.edit();
		editor.putBoolean("isopen", isChecked);
		editor.commit();
	}
}
