/*
 * Lists SleepStory entries by name, inflating the row layout once per new view and caching its
 * title and icon in a SleepTextHolder. The caller supplies the BitmapUtils instance instead of the
 * adapter creating one. getItem returns null for every position, so click handlers must look
 * stories up in their own list by position.
 */
package com.zz.jyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zz.jyt.R;
import com.zz.jyt.domain.SleepStory;

import java.util.List;

public class SleepStoryListAdapter extends BaseAdapter {

	private List<SleepStory> sleepStoryList;
	private LayoutInflater mInflater = null;
	private BitmapUtils bitmapUtils;

	public SleepStoryListAdapter(Context context,
			List<SleepStory> sleepStoryList, BitmapUtils bitmapUtils) {
		this.sleepStoryList = sleepStoryList;
		this.bitmapUtils = bitmapUtils;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return sleepStoryList.size();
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
		SleepTextHolder holder;
		if (convertView == null) {
			holder = new SleepTextHolder();
			convertView = mInflater.inflate(
					R.layout.main_xiaoxi_sqgs_playlist_item, null);
			holder.title_wo = (TextView) convertView
					.findViewById(R.id.main_wo_title);
			// The icon is cached but getView sets nothing on it, so it shows whatever the layout
			// defines.
			holder.left_iv = (ImageView) convertView.findViewById(R.id.left_iv);
			convertView.setTag(holder);
		} else {
			holder = (SleepTextHolder) convertView.getTag();
		}
		SleepStory sleepStory = sleepStoryList.get(position);
		// A null element skips the bind, leaving whatever title the recycled row last showed.
		if (sleepStory != null) {

			holder.title_wo.setText(sleepStory.getName());

		}

		return convertView;
	}
}
