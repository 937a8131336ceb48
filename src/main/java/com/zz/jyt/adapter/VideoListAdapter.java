/*
 * Lists Video entries with a cover image, name, play count and episode label, caching row views in
 * VideoTextHolder. Covers load asynchronously through the adapter's own BitmapUtils, which shows
 * one_episode while loading and on failure. getItem returns the video's id rather than the Video,
 * so click handlers get the id directly.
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
import com.zz.jyt.domain.Video;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {

	private List<Video> videoList;
	private LayoutInflater mInflater = null;
	private BitmapUtils bitmapUtils;

	public VideoListAdapter(Context context, List<Video> videoList) {
		this.videoList = videoList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.one_episode);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.one_episode);
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position).getVideoid();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoTextHolder holder;
		if (convertView == null) {
			holder = new VideoTextHolder();
			convertView = mInflater
					.inflate(R.layout.spdb_playlist_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.spdb_item_img);
			holder.img_more = (ImageView) convertView
					.findViewById(R.id.spdb_item_img2);
			holder.eposodecount = (TextView) convertView
					.findViewById(R.id.sqdb_item_eposodecount);
			holder.name = (TextView) convertView
					.findViewById(R.id.spdb_item_name);
			holder.playcount = (TextView) convertView
					.findViewById(R.id.spdb_item_playcount);
			convertView.setTag(holder);
		} else {
			holder = (VideoTextHolder) convertView.getTag();
		}
		Video video = videoList.get(position);
		int episodecount = video.getEpisodecount();// 总集数
		// With more than one episode the label is "共N集" when the current episode equals the total
		// and "更新至第M集" otherwise, so 20 total with 12 current gives "更新至第12集". Exactly one episode
		// gives "共1集", and counts below one leave the text unchanged.
		if (episodecount > 1) {
			int currentepisode = video.getCurrentepisode();// 当前是第几集
			if (episodecount - currentepisode == 0) {
				holder.eposodecount.setText("共" + episodecount + "集");
			} else {
				holder.eposodecount.setText("更新至第" + currentepisode + "集");
			}
		} else if (episodecount == 1) {
			holder.eposodecount.setText("共1集");
		}
		bitmapUtils.display(holder.img, video.getVideoimg());
		holder.name.setText(video.getName());
		// A count of 350 shows as "播放:350次".
		holder.playcount.setText("播放:" + video.getPlaycount()+"次");

		return convertView;
	}
}
