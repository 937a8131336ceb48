/*
 * A list fragment that shows fixed rows of images, names and briefs through AnimalListAdapter and
 * opens a different activity for each tapped row. In onCreateView it builds targetid from the user
 * record and starts FindNewMessageTask. That task sends the stored update times, fetches
 * new-message counts and stores the positive ones through TypeCountManager. onResume rebuilds the
 * adapter and fetches again only when at least 60 seconds have passed. A "send_noread_message"
 * broadcast updates the content string passed to the adapter.
 */
package com.zz.jyt.core.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.zz.jyt.R;
import com.zz.jyt.adapter.AnimalListAdapter;
import com.zz.jyt.core.activity.BabyActivityActivity;
import com.zz.jyt.core.activity.FoodActivity;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.core.activity.ParkActivity;
import com.zz.jyt.core.activity.ParkCountActivity;
import com.zz.jyt.core.activity.ParkCountDetailActivity;
import com.zz.jyt.core.activity.RealVideoActivity;
import com.zz.jyt.core.db.TypeCountManager;
import com.zz.jyt.domain.Child;
import com.zz.jyt.domain.TypeCount;
import com.zz.jyt.domain.TypeUpdate;
import com.zz.jyt.net.ContactCmuAndResult;
import com.zz.jyt.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentPage1 extends ListFragment {
	private MyApplication myapp;
	private FindNewMessageTask task;
	/**
	 * authority is compared against the codes "1" to "4". targetid is a comma-separated id list,
	 * and typelist is the JSON sent with the count request.
	 */
	private String authority, targetid, typelist;
	private List<Child> difclass;

	private AnimalListAdapter adapter = null;
	private MyBroadcastReciver receiver = null;
	/**
	 * Holds the content of the last broadcast, which is passed to each new adapter. It is cleared
	 * when row 2 is opened under authority "3".
	 */
	private String content = "";
	@ViewInject(R.id.main_head_title)
	private TextView head_title;
	@ViewInject(android.R.id.list)
	private ListView mList;

	private Integer[] imgeIDs = { R.drawable.xiaoxi_xyfc, R.drawable.xiaoxi_notice, R.drawable.xiaoxi_food, R.drawable.xiaoxi_kcb, R.drawable.xiaoxi_baby_dt,
			R.drawable.xiaoxi_in_out };
	private String[] names = { "精彩瞬间", "入离园", "聊天对话", "宝宝在线" };
	private String[] briefs = { "用鲜花表示对老师的感谢", "接送宝宝记得随时刷卡呦", "沟通无极限", "尽情无限延伸你的视觉吧" };
	/**
	 * The types whose stored update times toJsonArray sends.
	 */
	private String[] types = { "XXTZ", "BBDT" };
	/**
	 * The start time, in milliseconds, of the last fetch; onResume uses it to limit how often
	 * fetches run.
	 */
	private long currentTimeMillis = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapp = (MyApplication) getActivity().getApplicationContext();
		authority = myapp.getAuthority();
		difclass = myapp.getUserCR().getDifchilds();
		// A null list is replaced by an empty one so that initTargeid can loop over it and
		// onListItemClick can call size().
		if (difclass == null) {
			difclass = new ArrayList<Child>();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.main_fragment_1, container, false);
		ViewUtils.inject(this, rootView);
		// targetid must be set before the task starts, because doInBackground reads it.
		initTargeid();
		currentTimeMillis = System.currentTimeMillis();
		task = new FindNewMessageTask();
		task.execute();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		receiver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("send_noread_message");
		// The receiver is unregistered in onDestroyView.
		getActivity().registerReceiver(receiver, intentFilter);
	}

	private void initTargeid() {

		String schoolid = myapp.getUserCR().getSchoolid();
		String officalid = myapp.getUserCR().getOfficialid();
		String classid = "";
		for (Child child : difclass) {
			classid = classid + "," + child.getClassid();
		}
		// Example: official "o1", school "s1" and classes "c1" and "c2" give classid ",c1,c2" and
		// targetid "o1,s1,c1,c2". With authority "4" the targetid is just "o1".
		if (authority.equals("4")) {
			targetid = officalid;
		} else {
			targetid = officalid + "," + schoolid + classid;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
		long current = System.currentTimeMillis();
		// The comparison works in whole seconds. Example: a fetch at 10.9 s and a resume at 70.2 s
		// give 70 - 10 = 60, so a new fetch runs after only 59.3 s.
		if (current / 1000 - currentTimeMillis / 1000 >= 60) {
			currentTimeMillis = current;
			task = new FindNewMessageTask();
			task.execute();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		// Cancelling keeps onPostExecute, which uses getActivity and mList, from being delivered
		// after the view is gone.
		task.cancel(true);
	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		super.onListItemClick(lv, v, position, id);

		// Only positions 1 to 4 do anything. Where a count type applies, its stored count is reset
		// to 0 before the activity opens.
		switch (position) {
		case 1:
			MobclickAgent.onEvent(getActivity(), "JCSJ");
			TypeCountManager.getInstance(getActivity()).updateCount("BBDT", 0);
			Intent intent = new Intent(getActivity(), BabyActivityActivity.class);
			getActivity().startActivity(intent);
			break;
		case 2:
			if (authority.equals("3")) {
				content = "";
				MobclickAgent.onEvent(getActivity(), "RLY");
				intent = new Intent(getActivity(), ParkActivity.class);
				getActivity().startActivity(intent);
			} else {
				// Authority "1" or "2" picks a screen by class count: more than one class opens
				// the list, exactly one opens that class's detail, and zero does nothing. Any
				// other authority gets a toast.
				if (authority.equals("2") || authority.equals("1")) {
					if (difclass.size() > 1) {
						intent = new Intent(getActivity(), ParkCountActivity.class);
						getActivity().startActivity(intent);
					} else if (difclass.size() == 1) {
						intent = new Intent(getActivity(), ParkCountDetailActivity.class);
						intent.putExtra("model", "one");
						intent.putExtra("classid", difclass.get(0).getClassid());
						getActivity().startActivity(intent);
					}
				} else {
					ToastUtil.TextStringToast(getActivity(), "该账号无法查看离园信息", Toast.LENGTH_SHORT);
				}
			}
			break;
		case 3:
			MobclickAgent.onEvent(getActivity(), "LTDH");
			TypeCountManager.getInstance(getActivity()).updateCount("LTDH", 0);
			intent = new Intent(getActivity(), FoodActivity.class);
			getActivity().startActivity(intent);
			break;
		case 4:
			MobclickAgent.onEvent(getActivity(), "BBZX");
			TypeCountManager.getInstance(getActivity()).updateCount("BBZX", 0);
			intent = new Intent(getActivity(), RealVideoActivity.class);
			getActivity().startActivity(intent);
			break;

		default:
			break;
		}
	}

	private class FindNewMessageTask extends AsyncTask<Void, Void, List<TypeCount>> {
		@Override
		protected List<TypeCount> doInBackground(Void... arg0) {
			toJsonArray();
			List<TypeCount> list = ContactCmuAndResult.getNewMessageCount(myapp, targetid, typelist);
			return list;
		}

		@Override
		protected void onPostExecute(List<TypeCount> result) {
			super.onPostExecute(result);
			for (TypeCount tc : result) {
				int count = tc.getNewcount();
				// Only positive counts are stored, so a zero from the server leaves an earlier
				// stored count in place. Counts are reset only by tapping a row.
				if (count > 0) {
					TypeCountManager.getInstance(getActivity()).updateCount(tc.getMgtype(), count);
				}
			}
			// Rebuilds the adapter so the list is redrawn once the counts are stored.
			initData();
		}
	}

	private void initData() {
		// A new adapter is made on every call, carrying the current content string.
		adapter = new AnimalListAdapter(getActivity(), content, imgeIDs, names, briefs);
		mList.setAdapter(adapter);
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("send_noread_message")) {
				content = intent.getStringExtra("content");
				// content is stored for any message of this action, but the list is redrawn only
				// when it contains "RLYXX".
				if (content.contains("RLYXX")) {
					initData();
				}
			}
		}

	}

	private void toJsonArray() {

		List<TypeUpdate> list = new ArrayList<TypeUpdate>();
		for (String type : types) {
			TypeUpdate tu = new TypeUpdate();
			tu.setMgtype(type);
			String time = TypeCountManager.getInstance(getActivity()).getTime(type);
			tu.setUpdatetime(time);
			list.add(tu);
		}
		// typelist becomes a JSON array with one TypeUpdate per entry in types, in that order.
		// Each entry carries the stored time, or "" when none is stored.
		typelist = JSON.toJSONString(list);
	}

}
