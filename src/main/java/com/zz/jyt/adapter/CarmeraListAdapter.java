package com.zz.jyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zz.jyt.R;
import com.zz.jyt.domain.CameraInfo;

import java.util.List;

/**
 * @Description 摄像头列表.第 0 行是表头空行,其余行同 RealVideoListAdapter 的 SPLL 行;
 *              getItem 按数据下标取
 */
public class CarmeraListAdapter extends BaseAdapter {
	private List<CameraInfo> list;
	private RealVideoListAdapter rowAdapter;
	private LayoutInflater inflater;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public CarmeraListAdapter(Context context, List<CameraInfo> list) {
		this.list = list;
		rowAdapter = new RealVideoListAdapter(context, (List) list, "SPLL");
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size() + 1;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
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
		return rowAdapter.getView(position - 1, convertView, parent);
	}
}
