/*
 * Fills one grid page of the emoji panel. Cells 0 to 19 show the faces at page*20+cell, in the
 * order of the application's face map, and cell 20 shows the delete key. Each cell passes its raw
 * cell position to the listener set through setOnItemListener. The receiver maps a cell back to a
 * face with the same page*20+cell formula and treats 20 as delete.
 */
package com.zz.jyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zz.jyt.R;
import com.zz.jyt.core.activity.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 表情页:每页 20 个表情(按 getFaceMap 的顺序),第 20 格是删除键
 */
public class FaceAdapter extends BaseAdapter {
	/**
	 * Faces per page. The grid has NUM + 1 cells because the last cell is the delete key.
	 */
	private static final int NUM = 20;
	private List<Integer> faces;
	private int page;
	private LayoutInflater inflater;
	private OnItemClickListener listener;

	public FaceAdapter(Context context, int page) {
		this.page = page;
		inflater = LayoutInflater.from(context);
		MyApplication myapp = (MyApplication) context.getApplicationContext();
		// The map's values are copied once into a list. Every page indexes this list by offset, so
		// all pages rely on the same ordering.
		faces = new ArrayList<Integer>(myapp.getFaceMap().values());
	}

	@Override
	public int getCount() {
		return NUM + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.face, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.face_iv);
		if (position == NUM) {
			iv.setImageResource(R.drawable.emotion_del_selector);
		} else {
			// For example, on page 2, cell 5 shows faces.get(45).
			iv.setImageResource(faces.get(page * NUM + position));
		}
		// A new listener is set on every bind, so a recycled cell reports its current position
		// rather than the one it was built for. setOnItemListener must be called before the first
		// tap.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.click(position);
			}
		});
		return convertView;
	}

	public void setOnItemListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void click(int position);
	}
}
