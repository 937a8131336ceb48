/*
 * Renders a list of Park entries, each as a date header followed by a vertical stack of message
 * rows built from that entry's ParkItems. getView reuses the row and its ParkViewMessageHolder and
 * empties the holder's container. It then inflates one fresh child view per item and appends it,
 * so child views are rebuilt on every bind rather than recycled. Images load asynchronously
 * through one BitmapUtils that all rows share, which shows the same drawable while loading and on
 * failure. Every row reports itself disabled, so list selection and item clicks don't fire.
 */
package com.zz.jyt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zz.jyt.R;
import com.zz.jyt.core.activity.DialogActivity;
import com.zz.jyt.domain.Park;
import com.zz.jyt.domain.ParkItem;
import com.zz.jyt.util.TimeUtil;

import java.util.List;

public class ParkListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private LayoutInflater mInflater = null;
	private BitmapUtils bitmapUtils;
	private int screenWidth;
	/**
	 * messageView, img, ll, message and params are scratch fields overwritten for each item inside
	 * getView; they carry nothing from one call to the next.
	 */
	private View messageView;
	private ImageView img;
	private LinearLayout ll;
	private TextView message;
	private LinearLayout.LayoutParams params;
	private List<Park> parkLists;

	public ParkListAdapter(Context context, List<Park> parkLists,
			int screenWidth) {
		this.context = context;
		this.parkLists = parkLists;
		this.screenWidth = screenWidth;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = new BitmapUtils(context.getApplicationContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.defaultupian);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.defaultupian);
	}

	@Override
	public int getCount() {
		return parkLists.size();
	}

	@Override
	public Object getItem(int position) {
		return parkLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ParkViewMessageHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.main_xiaoxi_park_item,
					null);
			holder = new ParkViewMessageHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ParkViewMessageHolder) convertView.getTag();
		}
		// A recycled row still holds the previous entry's message views; removing them keeps them
		// from piling up under the new entry's views.
		if (holder.park.getChildCount() > 0)
			holder.park.removeAllViewsInLayout();
		Park park = parkLists.get(position);
		String time = TimeUtil.getFormatParkTime(park.getUpdateTime());
		// "今天" gets the time_link background and any other value gets today_link; a value without
		// "天" is treated as comma-separated month and day, so "3,15" becomes "3月15日".
		if (time.equals("今天")) {
			holder.time_link.setBackgroundResource(R.drawable.time_link);
		} else {
			holder.time_link.setBackgroundResource(R.drawable.today_link);
			if(!time.contains("天")){
				String[] times=time.split(",");
				time=times[0]+"月"+times[1]+"日";
			}
		}
		holder.month_tv.setText(time);
		if (holder.park.getChildCount() > 0)
			holder.park.removeAllViewsInLayout();
		int items = park.getParkItems().size();
		for (int k = 0; k < items; k++) {
			messageView = mInflater.inflate(
					R.layout.main_xiaoxi_park_message_item, null);
			message = (TextView) messageView
					.findViewById(R.id.xiaoxi_park_message);
			ll = (LinearLayout) messageView
					.findViewById(R.id.xiaoxi_park_image);
			ParkItem item = park.getParkItems().get(k);
			String content = item.getDetail();
			// Each messageView is freshly inflated, so hiding the text for an empty detail or the
			// image box for an empty imgpath never carries over to another item.
			if (content.equals("")) {
				message.setVisibility(View.GONE);
			} else {
				message.setText(content);
			}
			String imgpath = item.getImgpath();
			if (imgpath.equals("")) {
				ll.setVisibility(View.GONE);
			} else {
				img = new ImageView(context);
				bitmapUtils.display(img, imgpath);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				// Images are sized to 2/3 by 4/9 of the screen width, a 3:2 box; with a width of
				// 1080 that gives 720 by 480, and integer division truncates other widths.
				params = new LinearLayout.LayoutParams(screenWidth * 2 / 3,
						screenWidth * 4 / 9);
				ll.addView(img, params);
			}
			holder.park.addView(messageView);
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position disables all rows.
		return false;
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent(context, DialogActivity.class);
		context.startActivity(intent);
	}

}
