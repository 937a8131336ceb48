/*
 * Puts a disabled head_line spacer row in front of RealVideoListAdapter's camera rows. getCount
 * adds one, and getView passes position minus one to the parent, so the parent keeps working in
 * data indexes. The two view types keep the header view out of the parent's recycling.
 */
package com.zz.jyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zz.jyt.R;
import com.zz.jyt.domain.CameraInfo;

import java.util.List;

/**
 * @Description 摄像头列表.第 0 行是表头空行(不可点),其余行是 SPLL 行(第 i+1 行显示第 i 条);
 *              getItem 按数据下标取
 */
public class CarmeraListAdapter extends RealVideoListAdapter {
	private LayoutInflater inflater;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public CarmeraListAdapter(Context context, List<CameraInfo> list) {
		// The raw cast lets a List<CameraInfo> go into the parent constructor. SPLL is passed
		// through to the parent unchanged.
		super(context, (List) list, "SPLL");
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return super.getCount() + 1;
	}

	@Override
	public boolean isEnabled(int position) {
		return position != 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return convertView != null ? convertView : inflater.inflate(R.layout.head_line, parent, false);
		}
		// The recycled view passed on here has view type 1, so it is always a data-row view and
		// never the header.
		return super.getView(position - 1, convertView, parent);
	}
}
