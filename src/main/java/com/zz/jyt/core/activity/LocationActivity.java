/*
 * Shows where the child's watch last reported. onCreate takes the first child with a non-empty
 * gpscard and, if there is one, starts MyAsyncTaskGps. The task fetches GpsDataInfo off the main
 * thread and writes the outcome into the map text view. A successful result also stores latitude
 * and longitude in MyApplication. onDestroy cancels the task so no result reaches a closed screen.
 */
package com.zz.jyt.core.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.domain.Child;
import com.zz.jyt.domain.GpsDataInfo;
import com.zz.jyt.net.ContactCmuAndResult;
import com.zz.jyt.util.ExitApplication;

/**
 * 定位手表：显示宝宝手表上报的位置和经纬度
 */
public class LocationActivity extends BaseActivity {
	@ViewInject(R.id.map)
	private TextView map;
	@ViewInject(R.id.location_queding)
	private TextView queding;

	private MyApplication myapp;
	/**
	 * Stays empty when no child has a watch, and then no request is made.
	 */
	private String gpscard = "";
	private MyAsyncTaskGps mytask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		ViewUtils.inject(this);
		myapp = (MyApplication) getApplication();
		// 取第一个绑定了手表的宝宝
		for (Child child : myapp.getUserCR().getChilds()) {
			// Skips null and empty values, so only the first child with a card is used.
			if (child.getGpscard() != null && !child.getGpscard().equals("")) {
				gpscard = child.getGpscard();
				break;
			}
		}
		if (gpscard.equals("")) {
			map.setText(R.string.error_gps_null);
		} else {
			map.setText("定位中...");
			mytask = new MyAsyncTaskGps();
			mytask.execute();
		}
		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		if (mytask != null) {
			// cancel(true) interrupts the background call, and after cancel onPostExecute is not
			// called.
			mytask.cancel(true);
		}
		super.onDestroy();
	}

	@OnClick(R.id.location_queding)
	public void click_queding(View v) {
		finish();
	}

	private class MyAsyncTaskGps extends AsyncTask<Void, Void, GpsDataInfo> {
		@Override
		protected GpsDataInfo doInBackground(Void... params) {
			// Runs on a worker thread. Its result, or null, is passed to onPostExecute on the main
			// thread.
			return ContactCmuAndResult.getGpsDataInfo(myapp, gpscard);
		}

		@Override
		protected void onPostExecute(GpsDataInfo info) {
			// null 为请求失败，601 为没有定位数据，500 为服务器错误
			if (info == null) {
				map.setText("请求数据超时...");
			} else if (info.getId() == 601) {
				map.setText(R.string.error_gps_null);
			} else if (info.getId() == 500) {
				map.setText(R.string.error_server_error);
			} else {
				// Kept in MyApplication as well as shown on screen.
				myapp.setLatitude(info.getLatitude());
				myapp.setLongitude(info.getLongitude());
				// Three lines: the description, then the latitude and longitude labels with their
				// raw values.
				map.setText(info.getDescrib() + "\n纬度：" + info.getLatitude() + "\n经度：" + info.getLongitude());
			}
		}
	}
}
