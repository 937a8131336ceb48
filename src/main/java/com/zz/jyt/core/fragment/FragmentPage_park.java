/*
 * Lists entrance records for one child's card, a page at a time, with pull-to-refresh and pull-up
 * load-more. The card comes from the logged-in user's children: with one child it is used at once,
 * and with several a non-cancellable dialog asks the user to pick one first. Each load runs
 * MyAsnycTaskLoadPark with a mode (0 first load, 1 refresh, 2 next page). In the background it
 * reads the shared currentPage and extrancecard fields and writes totalPage. onPostExecute then
 * updates parkLists for the adapter, and for modes 1 and 2 it posts a delayed message that closes
 * the pull indicator. onResume reloads from page 0 when the application's refresh flag is set.
 */
package com.zz.jyt.core.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.adapter.ParkListAdapter;
import com.zz.jyt.core.activity.BindCardActivity;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.domain.Child;
import com.zz.jyt.domain.Park;
import com.zz.jyt.domain.ParkInfo;
import com.zz.jyt.listview.PullToRefreshLayout;
import com.zz.jyt.listview.PullableListView;
import com.zz.jyt.net.ContactCmuAndResult;
import com.zz.jyt.util.ScreenUtil;
import com.zz.jyt.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 入园
 * 
 */
public class FragmentPage_park extends ListFragment implements View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener {

	private View rootView;

	private MyApplication myapp;

	private ParkListAdapter adapter = null;

	private String extrancecard;
	/**
	 * Zero-based page number sent to the server; set to 0 by refresh and by onResume, and raised
	 * by one on each load-more pull.
	 */
	private int currentPage = 0;// 加载的当前页
	/**
	 * Set only from a page count that is neither null nor "0"; until then it stays 0, so a
	 * load-more pull reports that there is no more data.
	 */
	private int totalPage;// 总页数

	private MyAsnycTaskLoadPark mytask;

	/**
	 * The adapter holds this same list instance, so loads change it in place and then call
	 * notifyDataSetChanged.
	 */
	private List<Park> parkLists = new ArrayList<Park>();
	private List<Child> childs = new ArrayList<Child>();

	@ViewInject(R.id.bt_fanhui)
	private Button bt_fanhui;
	@ViewInject(R.id.park_more)
	private ImageView more;
	@ViewInject(android.R.id.list)
	private PullableListView mList;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout refresh_view;
	@ViewInject(R.id.loading_layout)
	private RelativeLayout loading_layout;// 加载页面布局
	@ViewInject(R.id.no_result_layout)
	private RelativeLayout no_result_layout;// 请求无结果时显示的页面
	@ViewInject(R.id.no_result_tv)
	private TextView no_result_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapp = (MyApplication) getActivity().getApplicationContext();
		childs = myapp.getUserCR().getChilds();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_fragment_park, container,
				false);
		ViewUtils.inject(this, rootView);
		int screenWidth = ScreenUtil.getScreenWidth(getActivity());
		adapter = new ParkListAdapter(getActivity(), parkLists, screenWidth);

		refresh_view.setOnRefreshListener(this);
		// With more than one child the first load waits for the dialog choice; otherwise the first
		// child's card is used directly.
		if (childs.size() > 1) {
			showDialog();
		} else {
			extrancecard = childs.get(0).getEntrancecard();
			mytask = new MyAsnycTaskLoadPark();
			mytask.execute(0);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (myapp.isRefresh()) {
			myapp.setRefresh(false);
			// Cleared first because mode 0 appends to the list, and it starts again from page 0.
			parkLists.clear();
			currentPage = 0;
			mytask = new MyAsnycTaskLoadPark();
			mytask.execute(0);
		}
	}

	/**
	 * Message 100 closes the refresh indicator and 101 the load-more indicator; onPostExecute
	 * sends them with a 1000 ms delay.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 100:
				refresh_view.refreshFinish(0);

				break;

			case 101:
				refresh_view.loadmoreFinish(0);
				break;
			}
		}
	};

	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View view) {
		getActivity().finish();
	}

	@OnClick(R.id.park_more)
	public void click_more(View view) {
		Intent intent = new Intent(getActivity(), BindCardActivity.class);
		getActivity().startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter already exists here because onCreateView, which creates it, runs before
		// onActivityCreated.
		mList.setAdapter(adapter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// No task exists yet while the child picker is still open.
		if (mytask != null) {
			mytask.cancel(true);
		}
	}

	// 只有一个孩子的直接访问后台接口 ，有两个孩子的要先让用户选择是哪个孩子
	private void showDialog() {
		List<String> list = new ArrayList<>();
		for (Child child : childs) {
			list.add(child.getStudentname());
		}
		// Dialog rows follow the order of childs, so the tapped index which maps back to the same
		// child's card.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
				R.layout.item, list);
		AlertDialog studentDialog = new AlertDialog.Builder(getActivity())
				.setTitle("请选择宝宝").setAdapter(adapter, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						extrancecard = childs.get(which).getEntrancecard();
						mytask = new MyAsnycTaskLoadPark();
						mytask.execute(0);
					}
				}).create();
		// Not cancellable, so the dialog only closes through a choice, and that choice starts the
		// first load.
		studentDialog.setCancelable(false);
		studentDialog.show();
	}

	private class MyAsnycTaskLoadPark extends
			AsyncTask<Integer, String, List<Park>> {
		/**
		 * Holds the mode passed to execute, which onPostExecute branches on: 0 first load, 1
		 * refresh, 2 load more.
		 */
		int index;

		@Override
		protected List<Park> doInBackground(Integer... which) {
			index = which[0];
			ParkInfo info = ContactCmuAndResult.getParkMessage(myapp,
					extrancecard, String.valueOf(currentPage));
			if (info != null) {
				// A missing or "0" page count gives an empty list, so onPostExecute shows the
				// no-result layout. Null is returned only when info itself is null, and that case
				// is shown as a timeout.
				if (info.getPage_count() == null
						|| info.getPage_count().equals("0")) {// 总页数为0时，为了避免空指针，则new一个空结果出来
					info.setParks(new ArrayList<Park>());
				} else {
					totalPage = Integer.parseInt(info.getPage_count());
				}
				return info.getParks();
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Park> result) {
			loading_layout.setVisibility(View.GONE);
			// Mode 0 appends, mode 1 replaces the list, and mode 2 appends the next page. For
			// example, page 0 gives 10 rows and a load more adds 10, making 20; a refresh then
			// clears the list and leaves page 0's rows only.
			if (index == 0) {
				if (result == null) {
					no_result_layout.setVisibility(View.VISIBLE);
					no_result_tv.setText("请求数据超时...");
				} else if (result.size() < 1) {
					no_result_layout.setVisibility(View.VISIBLE);
				} else {
					no_result_layout.setVisibility(View.GONE);
					parkLists.addAll(result);
					adapter.notifyDataSetChanged();
				}
			} else if (index == 1) {
				// The refresh indicator is closed one second later whatever the outcome, including
				// a timeout.
				mhandler.sendEmptyMessageDelayed(100, 1000);
				if (result == null) {
					ToastUtil.TextStringToast(getActivity(), "请求数据超时...", Toast.LENGTH_SHORT);
				} else if (result.size() < 1) {
					parkLists.clear();
					adapter.notifyDataSetChanged();
					no_result_layout.setVisibility(View.VISIBLE);
					no_result_tv.setText("没有可用的内容...");
				} else {
					no_result_layout.setVisibility(View.GONE);
					parkLists.clear();
					parkLists.addAll(result);
					adapter.notifyDataSetChanged();
				}
			} else if (index == 2) {
				// An empty next page is appended as nothing, and the no-result layout is left as
				// it was.
				mhandler.sendEmptyMessageDelayed(101, 1000);
				if (result == null) {
					ToastUtil.TextStringToast(getActivity(), "请求数据超时...", Toast.LENGTH_SHORT);
				} else {
					parkLists.addAll(result);
					adapter.notifyDataSetChanged();
				}
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		currentPage = 0;
		mytask = new MyAsnycTaskLoadPark();
		mytask.execute(1);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The page is raised before the check. With totalPage 3 and currentPage 1, it becomes 2,
		// and 3 > 2 loads page 2. The next pull makes it 3, 3 > 3 fails, so the toast shows and
		// the indicator closes at once without a request.
		currentPage++;
		if (totalPage > currentPage) {
			mytask = new MyAsnycTaskLoadPark();
			mytask.execute(2);
		} else {
			ToastUtil.TextStringToast(getActivity(), "当前暂无更多数据", Toast.LENGTH_SHORT);
			pullToRefreshLayout.loadmoreFinish(0);
		}
	}

	@Override
	public void onClick(View v) {
		// Opens the same card-binding screen as click_more.
		Intent intent = new Intent(getActivity(), BindCardActivity.class);
		getActivity().startActivity(intent);
	}
}
