/*
 * Lists Child entries as class names with checkboxes and writes every checkbox change back into
 * that Child's select flag, so the list itself holds the selection. On each bind getView restores
 * the checked state from the model and attaches a listener for the current child. The order of
 * these steps matters when rows are recycled.
 */
package com.zz.jyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zz.jyt.R;
import com.zz.jyt.domain.Child;

import java.util.List;

public class SelectClassAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Child> list;

	public SelectClassAdapter(Context context, List<Child> list) {
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		ViewHolder holer;
		if (convertView == null) {
			holer = new ViewHolder();
			convertView = mInflater.inflate(R.layout.select_class_item, null);
			holer.name_tv = (TextView) convertView
					.findViewById(R.id.select_item_name);
			holer.check = (CheckBox) convertView
					.findViewById(R.id.select_item_check);
			convertView.setTag(holer);
		} else {
			holer = (ViewHolder) convertView.getTag();
		}
		final Child child = list.get(position);
		holer.name_tv.setText(child.getClassname());
		// drop the recycled row's listener so setChecked doesn't update the previous child
		holer.check.setOnCheckedChangeListener(null);
		// The state is set while no listener is attached, so restoring it from the model isn't
		// echoed back as a user change.
		holer.check.setChecked(child.isSelect());
		// The listener captures the child bound in this call, so each toggle sets that child's
		// select flag to the new checked state.
		holer.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				child.setSelect(isChecked);
			}
		});
		return convertView;
	}

	/**
	 * Caches the name and checkbox of each inflated row so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView name_tv;
		public CheckBox check;
	}

}
