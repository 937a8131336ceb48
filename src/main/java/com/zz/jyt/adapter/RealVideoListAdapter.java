/*
 * Shows one of four kinds of list, picked by the mode string given at construction: class
 * attendance rates ("BJLB"), student sign-in ("RYTJ"), cameras ("SPLL") and classes to join
 * ("JRBJ"). The mode decides both the layout inflated for new rows and how getView casts and binds
 * each element of the untyped list. Every element must therefore be the type that mode expects:
 * ClassRate, StudentPark, CameraInfo or ClassInfo. In sign-in mode, portraits load through
 * CustomBitmapLoadCallBack, which greys out students who haven't signed in, and manual sign-in
 * taps go out through OnSignListener. Camera rows show a snapshot file whose path is stored in the
 * "SpllPath" preferences under the device id.
 */
package com.zz.jyt.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.zz.jyt.R;
import com.zz.jyt.domain.CameraInfo;
import com.zz.jyt.domain.ClassInfo;
import com.zz.jyt.domain.ClassRate;
import com.zz.jyt.domain.StudentPark;
import com.zz.jyt.util.ImageUtils;
import com.zz.jyt.util.MathUtil;

import java.io.File;
import java.util.List;

public class RealVideoListAdapter extends BaseAdapter {

	private Context context;
	private List<Object> list;
	private BitmapUtils bitmapUtils;
	private String model = "";
	private LayoutInflater mInflater = null;
	/**
	 * Reassigned at the start of every getView call, so it is only meaningful during that call.
	 */
	private RealVideoHolder holder;
	private OnSignListener listener;
	/**
	 * Maps a camera's device id to a local image path, which camera rows read.
	 */
	private SharedPreferences sp;

	public RealVideoListAdapter(Context context, List<Object> list, String model) {
		this.context = context;
		this.list = list;
		this.model = model;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = new BitmapUtils(context.getApplicationContext());
		sp = context.getSharedPreferences("SpllPath",
				context.MODE_PRIVATE);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		// The layout is chosen only when a row is first inflated; recycled rows keep the layout
		// and holder built for this adapter's fixed mode.
		if (convertView == null) {
			if (model.equals("SPLL"))
				convertView = mInflater.inflate(R.layout.real_video_item, null);
			else if (model.equals("BJLB"))
				convertView = mInflater
						.inflate(R.layout.class_lists_item, null);
			else if (model.equals("JRBJ"))
				convertView = mInflater.inflate(R.layout.joinclass_list_item,
						null);
			else if (model.equals("RYTJ"))
				convertView = mInflater
						.inflate(R.layout.ruyuan_list_item, null);
			holder = new RealVideoHolder(convertView, model);
			convertView.setTag(holder);
		} else {
			holder = (RealVideoHolder) convertView.getTag();
		}
		if (model.equals("BJLB")) {
			ClassRate classRate = (ClassRate) list.get(position);
			holder.title.setText(classRate.getClassName());
			int Ycount = classRate.getYcount();
			// An empty student list shows "无数据" instead of a rate; otherwise Ycount and the total
			// Ycount+Ncount go to MathUtil.getPercent, so 3 yes and 1 no pass 3 of 4.
			if (classRate.getStudents().size() == 0) {
				holder.rate.setText("无数据");
			} else {
				int Ncount = classRate.getNcount();
				holder.rate.setText(MathUtil.getPercent(Ycount, Ycount + Ncount));
			}
		} else if (model.equals("RYTJ")) {
			final StudentPark park = (StudentPark) list.get(position);
			String uri = park.getPortrait();
			String name = park.getStudentname();
			holder.title.setText(name);
			boolean isPark;
			// State "1" means signed in: the row uses the yes-style resources and a black title,
			// and its button has no handler. Any other state shows a manual sign-in button that
			// calls listener.sign with this row's position and student, so setOnSignListener must
			// be called before that button can be tapped.
			if (park.getState().equals("1")) {
				isPark = true;
				holder.logo.setBackgroundResource(R.drawable.circle_yes);
				holder.sign.setText("刷卡签到");
				holder.sign.setBackgroundResource(R.drawable.sign_yes_backgroud);
				holder.title.setTextColor(context.getResources().getColor(
						R.color.text_balck));
				// a recycled row may still carry another student's listener
				holder.sign.setOnClickListener(null);
			} else {
				holder.sign.setText("手动签到");
				holder.sign.setBackgroundResource(R.drawable.sign_no_backgroud);
				holder.logo.setBackgroundResource(R.drawable.circle_no);
				holder.title.setTextColor(context.getResources().getColor(
						R.color.text_grey));
				isPark = false;
				holder.sign.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						listener.sign(position, park);
					}
				});
			}
			// isPark is fixed per load, so each portrait is greyed or left in colour according to
			// the student bound at the time the load started.
			bitmapUtils.display(holder.status, uri,
					new CustomBitmapLoadCallBack(isPark));
		} else if (model.equals("SPLL")) {
			CameraInfo camera = (CameraInfo) list.get(position);
			String path = sp.getString(camera.getDeviceId(), "");
			File file = new File(path);
			// Device state "1" always shows spll_off, even when a snapshot exists; otherwise the
			// saved snapshot file is decoded at full size if it exists, else spll_on is shown.
			if (camera.getDeviceState().equals("1")) {
				holder.status.setImageResource(R.drawable.spll_off);
			} else {
				if (file != null && file.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					holder.status.setImageBitmap(bitmap);
				} else {
					holder.status.setImageResource(R.drawable.spll_on);
				}
			}
			holder.title.setText(camera.getDeviceName());
			// The valid time is wrapped in parentheses, so "08:00-17:00" shows as "(08:00-17:00)".
			holder.time.setText("(" + camera.getValidtime() + ")");
		} else if (model.equals("JRBJ")) {
			ClassInfo info = (ClassInfo) list.get(position);
			holder.title.setText(info.getClassname());
		}
		return convertView;
	}

	/**
	 * Overrides both load outcomes so that a student who hasn't signed in gets a portrait
	 * converted by ImageUtils.toGrayscale and the grey failure placeholder, while a signed-in
	 * student gets the original bitmap and the normal placeholder.
	 */
	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {
		private boolean isPark;

		public CustomBitmapLoadCallBack(boolean isPark) {
			this.isPark = isPark;
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			Bitmap mBitmap;
			if (!isPark) {
				mBitmap = ImageUtils.toGrayscale(bitmap);
			} else {
				mBitmap = bitmap;
			}
			container.setImageBitmap(mBitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			if (!isPark) {
				container.setImageResource(R.drawable.rytouxiang_grey);
			} else {
				container.setImageResource(R.drawable.rytouxiang);
			}
		}
	}

	/**
	 * Receives the row position and StudentPark when manual sign-in is tapped; the adapter never
	 * changes the student's state itself, so the receiver must update the data and refresh the
	 * list.
	 */
	public interface OnSignListener {
		public void sign(int position, StudentPark student);
	}

	public void setOnSignListener(OnSignListener listener) {
		this.listener = listener;
	}
}
