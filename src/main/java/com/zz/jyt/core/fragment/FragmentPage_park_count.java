/*
 * Shows today's entrance statistics for the classes of the logged-in user's children: a list of
 * per-class rates, an overall percentage and a two-slice ring chart. CountAsyncTask makes one
 * request per child's class and builds one ClassRate per child. It adds their entered and
 * not-entered counts into totalY and totalN. onPostExecute copies the rates into the adapter's
 * list, writes the percentage and draws the chart from the totals. The task starts in
 * onCreateView, is restarted in onResume when the application's refresh flag is set, and is
 * cancelled in onDestroyView.
 */
package com.zz.jyt.core.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.adapter.RealVideoListAdapter;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.core.activity.ParkCountDetailActivity;
import com.zz.jyt.domain.Child;
import com.zz.jyt.domain.ClassRate;
import com.zz.jyt.domain.StudentPark;
import com.zz.jyt.listview.ScrollListView;
import com.zz.jyt.net.ContactCmuAndResult;
import com.zz.jyt.util.MathUtil;
import com.zz.jyt.util.TimeUtil;
import com.zz.jyt.view.RingChart;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计页面
 */
public class FragmentPage_park_count extends Fragment {

	@ViewInject(R.id.bt_fanhui)
	private Button fanhui;
	@ViewInject(R.id.loading_layout)
	private RelativeLayout loading;
	@ViewInject(R.id.listview)
	private ScrollListView lv;
	@ViewInject(R.id.ringChart)
	private RingChart ringChart;
	@ViewInject(R.id.ruyuan_rate)
	private TextView ruyuan_rate;
	@ViewInject(R.id.content_layout)
	private ScrollView content_layout;

	private int totalN;// 未入园总人数
	private int totalY;// 入园总人数

	private CountAsyncTask task;

	private RealVideoListAdapter adapter;
	private MyApplication myapp;
	/**
	 * The adapter holds this same list, which is cleared and refilled in place after each
	 * non-empty load.
	 */
	private List<Object> list = new ArrayList<Object>();
	private List<Child> childs = new ArrayList<Child>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapp = (MyApplication) getActivity().getApplication();
		// Read by the task, one request per entry, and by the row click handler, which indexes it
		// by list position.
		childs = myapp.getUserCR().getDifchilds();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.main_fragment_classlist, container,
				false);
		ViewUtils.inject(this, v);
		adapter = new RealVideoListAdapter(getActivity(), list, "BJLB");
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new MyOnItemClickListener());
		task = new CountAsyncTask();
		task.execute();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (myapp.isRefresh()) {
			myapp.setRefresh(false);
			// The loading view is shown again while the counts reload. A load still running is
			// cancelled, so only the new one writes and shows the totals.
			loading.setVisibility(View.VISIBLE);
			task.cancel(true);
			task = new CountAsyncTask();
			task.execute();
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		task.cancel(true);
	}
	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View view) {
		getActivity().finish();
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Rows are added one per child in the order of childs, so the same position gives both
			// the ClassRate and the child whose class id goes with it.
			ClassRate classRate = (ClassRate) adapter.getItem(position);
			Intent intent = new Intent(getActivity(), ParkCountDetailActivity.class);
			intent.putExtra("model", "more");
			intent.putExtra("classrate", classRate);
			intent.putExtra("classid", childs.get(position)
					.getClassid());
			startActivity(intent);
		}
	}

	private void initChart() {
		String[] colors = new String[] { "#F2F2F2", "#FE6F83" };
		// When both totals are zero, the chart gets fixed values instead of the two counts.
		// Otherwise the first slice is the not-entered count and the second the entered count,
		// matching the colour order above.
		if (totalN==0&&totalY==0) {
			ringChart.initSrc(new float[] { 50, 0 }, colors);
		} else {
			float[] item= new float[] { totalN, totalY };
			ringChart.initSrc(item, colors);
		}

	}

	private class CountAsyncTask extends
			AsyncTask<Void, Void, List<ClassRate>> {

		@Override
		protected List<ClassRate> doInBackground(Void... args) {
			List<ClassRate> classRateList = new ArrayList<ClassRate>();
			String date = TimeUtil.getToadyJustDay();
			List<StudentPark> students = new ArrayList<StudentPark>();
			// Reset on every run because onResume can start another task, after cancelling the
			// one before. The totals are written on the background thread and read in
			// onPostExecute.
			totalY = 0;
			totalN = 0;
			if (childs.size() > 0) {
				for (Child c : childs) {
					ClassRate classRate = new ClassRate();
					// classRate is passed into the request and its counts are read back right
					// after, so a new one is made for each child before the call.
					students = ContactCmuAndResult.getParkCount(myapp,
							c.getClassid(), date, classRate);
					classRate.setClassName(c.getClassname());
					classRate.setStudents(students);
					classRateList.add(classRate);
					// Example: two classes with 20 in and 5 out, and 18 in and 2 out, give totalY
					// 38 and totalN 7.
					totalY = totalY + classRate.getYcount();
					totalN = totalN + classRate.getNcount();
				}
			}
			return classRateList;
		}

		@Override
		protected void onPostExecute(List<ClassRate> result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);
			// An empty result, such as when there are no children, only removes the loading view;
			// content_layout is made visible only here, and the old list is kept.
			if (result.size() > 0) {
				list.clear();
				list.addAll(result);
				content_layout.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				// The rate is totalY over all counted students; with the example totals that is 38
				// of 45.
				ruyuan_rate.setText(TimeUtil.getToadyJustDay() + "日平均入园率:"
						+ MathUtil.getPercent(totalY, totalY + totalN));
				initChart();
			}
		}
	}
}
