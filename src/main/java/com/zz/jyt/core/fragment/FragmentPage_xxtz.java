/*
 * Loads a paged list of messages from the network in an AsyncTask and shows it in a
 * pull-to-refresh list. Tapping an item opens a detail page, and the item's delete, report,
 * flower, comment and share actions come in through the adapter's callbacks. Worker threads and
 * GlobalLayout post their results to mhandler by message code, and mhandler updates the shared
 * messages list and the adapter on the UI thread. currentPage and totalPage are shared between the
 * load task and the refresh and load-more callbacks. onCreate must read the arguments before
 * onCreateView computes targetid and starts the first load.
 */
package com.zz.jyt.core.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.adapter.MessageListAdapter;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.core.activity.SendNoticeActivity;
import com.zz.jyt.core.db.TypeCountManager;
import com.zz.jyt.core.service.UmengShare;
import com.zz.jyt.domain.Child;
import com.zz.jyt.domain.Comment;
import com.zz.jyt.domain.MessageList;
import com.zz.jyt.domain.YMessage;
import com.zz.jyt.listener.GlobalLayout;
import com.zz.jyt.listview.PullToRefreshLayout;
import com.zz.jyt.listview.PullableListView;
import com.zz.jyt.net.ContactCmuAndResult;
import com.zz.jyt.thread.DeleteMessageThread;
import com.zz.jyt.thread.ZanMessageThread;
import com.zz.jyt.ui.CustomDialog;
import com.zz.jyt.util.ScreenUtil;
import com.zz.jyt.util.StringUtils;
import com.zz.jyt.util.ToastUtil;
import com.zz.jyt.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FragmentPage_xxtz extends Fragment implements PullToRefreshLayout.OnRefreshListener {
	// Handler 消息类型
	private static final int SEND_OK = 1;
	/**
	 * These are the what codes of the replies that the delete, flower and comment threads and
	 * GlobalLayout post to mhandler. The load task itself posts the literal codes 100 and 101 to
	 * close the refresh and load-more indicators.
	 */
	private static final int Delete_MSG_SUCCESSS = 0;
	private static final int Delete_MSG_FALL = 1;
	private static final int JUBAO_MSG_SUCCESSS = 2;
	private static final int JUBAO_MSG_FALL = 3;

	private static final int ZAN_MSG_SUCCESSS = 4;
	private static final int ZAN_MSG_FALL = 5;
	private static final int ZAN_MSG_REPEAT = 6;
	private static final int SEND_COMMENT_SUCCESSS = 7;
	private static final int SEND_COMMENT_FALL = 8;

	/**
	 * rootView is the view whose tree observer carries the GlobalLayout listener for the report
	 * and comment flows.
	 */
	private View rootView;// 缓存Fragment view
	@ViewInject(R.id.main_xiaoxi_headtv)
	private TextView head_tv;
	@ViewInject(R.id.xxtz_camera)
	private ImageView camera;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout refresh_view;
	@ViewInject(R.id.lv)
	private PullableListView lv;
	/**
	 * The adapter is built over the same messages list object, so any change to messages followed
	 * by notifyDataSetChanged shows up in the list.
	 */
	private MessageListAdapter adapter = null;
	private String model;
	/**
	 * This is the page number that the next request sends. It is reset to 1 for a first load or a
	 * refresh, raised before a load-more, and lowered again when a load-more fails.
	 */
	private int currentPage = 1;
	@ViewInject(R.id.loading_layout)
	private RelativeLayout loading_layout;
	@ViewInject(R.id.no_result_layout)
	private RelativeLayout no_result_layout;
	@ViewInject(R.id.no_result_tv)
	private TextView no_result_tv;
	private MyApplication myapp;
	private List<YMessage> messages = new ArrayList<YMessage>();
	private MyAsnycTaskLoadXxtz mytask;
	private String authority;
	private String targetid;

	private String headShow;
	@ViewInject(R.id.bt_fanhui)
	private Button bt_fanhui;
	/**
	 * This holds the last non-zero page count from the server. It stays 0 until such a reply
	 * arrives, and while it is 0 onLoadMore never loads another page.
	 */
	private int totalPage;

	/**
	 * This index is set when a flower or comment is requested and is read only when the reply
	 * reaches mhandler.
	 */
	private int position;// 当前操作条目位置
	// 当前操作条目
	private YMessage mMessage;
	/**
	 * This is the flower balance read from the "integral" preference when a flower is sent;
	 * zanSuccess lowers it and writes it back.
	 */
	private int score;
	private SharedPreferences sp;
	private GlobalLayout global;
	// 软键盘
	private InputMethodManager inputMethodManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = getFragmentManager();
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The arguments must carry "model", because initAuthority and the load task call
		// model.equals on it.
		model = getArguments().getString("model");
		headShow = getArguments().getString("head");
		myapp = (MyApplication) getActivity().getApplicationContext();
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		authority = myapp.getAuthority();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_fragment_xxtz, container, false);
		// This fills every @ViewInject field from rootView, so it must run before head_tv, camera,
		// lv or refresh_view are used.
		ViewUtils.inject(this, rootView);
		head_tv.setText(headShow);
		// initAuthority sets targetid, which doInBackground reads, so it has to run before the
		// task starts.
		initAuthority();
		refresh_view.setOnRefreshListener(this);

		// Back from a detail or history page builds the view again: the first load is page 1.
		currentPage = 1;
		mytask = new MyAsnycTaskLoadXxtz();
		// Mode 0 is the first load: on failure or an empty result it shows the no-result layout
		// instead of a toast.
		mytask.execute(0);
		return rootView;
	}

	/**
	 * The header is added in onCreateView, before onActivityCreated calls setAdapter.
	 */
	private void AddHeadView(PullableListView lv) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// 解析头部布局
		View headView = inflater.inflate(R.layout.square_headview_layout, null);
		lv.addHeaderView(headView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int screenWidth = ScreenUtil.getScreenWidth(getActivity());
		adapter = new MessageListAdapter(getActivity(), messages, model,
				screenWidth);

		// Each callback records the message, and sometimes its list index, in fields that the
		// later mhandler reply uses.
		adapter.setOnDeleteListener(new MessageListAdapter.OnDeleteListener() {
			@Override
			public void delete(YMessage message) {
				deleteMsg(message);
			}

			@Override
			public void jubao(YMessage message) {
				closeInput();
				// This hands mhandler, rootView and the message to GlobalLayout and registers its
				// listener on rootView's view tree, so the listener is called on each layout pass.
				global = new GlobalLayout(getActivity(), rootView, mhandler,
						message);
				rootView.getViewTreeObserver().addOnGlobalLayoutListener(
						global.getGlobalLayoutListener());
			}

			@Override
			public void zan(int pos, YMessage message) {
				position = pos;
				// The balance is read fresh on each tap. A balance of 0, or a message whose author
				// id equals the user's own id, stops the request; getAuthorid must not be null.
				score = sp.getInt("integral", 0);
				if (score == 0) {
					ToastUtil.TextStringToast(getActivity(), "您目前没有花可送", Toast.LENGTH_SHORT);
				} else if (message.getAuthorid().equals(myapp.getUserId_2())) {
					ToastUtil.TextStringToast(getActivity(), "不能给自己送花", Toast.LENGTH_SHORT);
				} else {
					new ZanMessageThread(mhandler, myapp, message).start();
				}
			}

			@Override
			public void comment(int pos, YMessage message) {
				// 回复
				position = pos;
				mMessage = message;
				closeInput();
				global = new GlobalLayout(getActivity(), rootView, mhandler,
						message);
				rootView.getViewTreeObserver().addOnGlobalLayoutListener(
						global.getGlobalLayoutListener());
			}

			@Override
			public void itemClick(YMessage message) {
				// The detail fragment replaces the food_content container and is put on the back
				// stack, so Back rebuilds this fragment's view.
				transaction = manager.beginTransaction();
				FragmentPage_xxtz_detail frg = new FragmentPage_xxtz_detail();
				Bundle bd = new Bundle();
				bd.putSerializable("message", message);
				bd.putString("model", "XXTZ");
				frg.setArguments(bd);
				transaction.replace(R.id.food_content, frg);
				transaction.addToBackStack(null);
				transaction.commit();
			}

			@Override
			public void zhuanfa(YMessage message) {

				// 分享
				UmengShare share = new UmengShare(getActivity());
				// The text falls back to the title when the message content is empty. The image is
				// the first image URL, or the default drawable when the message has none.
				String title = Utils.getUname(getActivity()) + "分享了" + headShow;
				String targetUrl = "http://share.example/msgs/app_getSingleMessage.do?mgid="
						+ message.getMgid();
				String content = message.getMgcontent();
				if (StringUtils.empty(content)) {
					content = title;
				}
				if (message.getImgUrls().size() == 0) {
					share.setShareContent(title, content, targetUrl,
							R.drawable.defaultouxiang);
				} else {
					share.setShareContent(title, content, targetUrl,
							message.getImgUrls().get(0));
				}
				share.openShare();
			}
		});
		lv.setAdapter(adapter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling the task means AsyncTask will not call onPostExecute, which would otherwise
		// touch views that no longer exist.
		mytask.cancel(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The application-wide flag is cleared before reloading, so one request to refresh causes
		// one page-1 reload in mode 1.
		if (myapp.isRefresh()) {
			myapp.setRefresh(false);
			currentPage = 1;
			mytask = new MyAsnycTaskLoadXxtz();
			mytask.execute(1);
		}
	}

	// 初始化权限
	private void initAuthority() {
		// For GC the camera is always shown and targetid is never computed, because GC loads
		// through getPubMessageList.
		if (model.equals("GC")) {
			camera.setVisibility(View.VISIBLE);
			// 在这里给lv添加一个headView
			AddHeadView(lv);

		} else {

			// For other models the camera is shown for authority "1" or "2" in any model, "4" only
			// in XXTZ and "3" only in BBDT; otherwise it keeps its layout default.
			if ("1".equals(authority) || "2".equals(authority)) {
				camera.setVisibility(View.VISIBLE);
			} else if ("4".equals(authority) && model.equals("XXTZ")) {
				camera.setVisibility(View.VISIBLE);
			} else if ("3".equals(authority) && model.equals("BBDT")) {
				camera.setVisibility(View.VISIBLE);
			}

			initTargeid();
		}
	}

	// 获取目标id用于网络请求
	private void initTargeid() {
		String schoolid = myapp.getUserCR().getSchoolid();

		String officalid = myapp.getUserCR().getOfficialid();

		List<Child> difclass = myapp.getUserCR().getDifchilds();
		// Each child adds a leading comma, so classes 7 and 9 give ",7,9". Appended after the
		// school id, the whole value reads "officialid,schoolid,7,9".
		String classid = "";
		if (difclass != null) {
			for (Child child : difclass) {
				classid = classid + "," + child.getClassid();
			}
		}
		// 权限4只查看官方消息，其余查看官方、学校和班级的消息
		if ("1".equals(authority)) {
			// Authorities "1", "2" and "3" build the same list, while "4" uses only the official
			// id; any other value leaves targetid null.
			targetid = officalid + "," + schoolid + classid;
		} else if("4".equals(authority)) {
			targetid = officalid ;
		}else if("3".equals(authority)) {
			targetid = officalid + "," + schoolid + classid;
		}else if("2".equals(authority)) {
			targetid = officalid + "," + schoolid + classid;
		}
	}

	// 子线程获取list数据
	private class MyAsnycTaskLoadXxtz extends
			AsyncTask<Integer, String, List<YMessage>> {
		/**
		 * The index is the mode passed to execute: 0 for the first load, 1 for a refresh and 2 for
		 * a load-more. It is set on the worker thread and read in onPostExecute.
		 */
		int index;

		@Override
		protected List<YMessage> doInBackground(Integer... which) {
			index = which[0];
			List<YMessage> list = null;
			MessageList msgList;
			if (model.equals("GC")) {
				msgList = ContactCmuAndResult.getPubMessageList(myapp,
						String.valueOf(currentPage));
			} else {
				msgList = ContactCmuAndResult.getMessageList(myapp, model, ""
						+ currentPage, targetid);
			}
			// A null MessageList becomes a null result, which onPostExecute reports as a timeout.
			if (msgList == null) {
				list = null;
			} else {
				// A page count of 0 replaces the messages with an empty list and leaves totalPage
				// unchanged.
				if (msgList.getPagecount() != 0) {
					totalPage = msgList.getPagecount();
				} else {
					msgList.setMessages(new ArrayList<YMessage>());
				}
				list = msgList.getMessages();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<YMessage> result) {
			loading_layout.setVisibility(View.GONE);
			// In the first load an empty result only shows the no-result layout and leaves
			// messages untouched; a non-empty result replaces the whole list.
			if (index == 0) {
				if (result == null) {
					no_result_layout.setVisibility(View.VISIBLE);
					no_result_tv.setText("请求数据超时...");
				} else {
					if (result.size() < 1) {
						no_result_layout.setVisibility(View.VISIBLE);
					} else {
						no_result_layout.setVisibility(View.GONE);
						// 清空list中原来的数据
						messages.clear();
						messages.addAll(result);
						adapter.notifyDataSetChanged();
					}

				}
			} else if (index == 1) {
				// The refresh indicator is closed a second later whatever the result.
				mhandler.sendEmptyMessageDelayed(100, 1000);
				if (result == null) {
					ToastUtil.TextStringToast(getActivity(), "请求数据超时...", Toast.LENGTH_SHORT);
				} else {
					if (result.size() < 1) {
						// 清空list中原来的数据
						messages.clear();
						adapter.notifyDataSetChanged();
						no_result_layout.setVisibility(View.VISIBLE);
						no_result_tv.setText("没有可用的内容...");
					} else {
						no_result_layout.setVisibility(View.GONE);
						// 清空list中原来的数据
						messages.clear();
						messages.addAll(result);
						adapter.notifyDataSetChanged();
					}
				}

			} else if (index == 2) {
				// The load-more indicator is closed a second later; a successful page is appended
				// rather than replacing the list.
				mhandler.sendEmptyMessageDelayed(101, 1000);
				if (result == null) {
					// The failed page is asked for again by the next load-more.
					currentPage--;
					ToastUtil.TextStringToast(getActivity(), "请求数据超时...", Toast.LENGTH_SHORT);
				} else {
					messages.addAll(result);
					adapter.notifyDataSetChanged();
				}
			}

			// Whenever the list is non-empty, even after a failed request, the time of the first
			// message is stored under this model's key.
			if (messages.size() > 0) {
				String time = messages.get(0).getMgtime();
				TypeCountManager.getInstance(getActivity()).updateTime(model,
						time);
			}
			super.onPostExecute(result);
		}

	}

	// 删除消息
	private void deleteMsg(YMessage message) {
		// Kept in a field for the dialog; the Delete_MSG_SUCCESSS reply carries the deleted message,
		// which is removed from messages even if mMessage has changed since.
		mMessage = message;
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage((String) getText(R.string.deleteinfo));
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				// 访问网络删除消息
				new DeleteMessageThread(mhandler, myapp, mMessage).start();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// 赞的成功之后
	private void zanSuccess() {
		// The praise count is held as a string: "3" is parsed, raised and stored as "4". A balance
		// of 5 becomes 4 and is committed to the preferences at once.
		YMessage message = messages.get(position);
		int msgScore = Integer.parseInt(message.getPraisecount());
		msgScore++;
		message.setPraisecount("" + msgScore);
		adapter.notifyDataSetChanged();
		score--;
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("integral", score);
		editor.commit();
	}

	// 处理子线程返回的结果
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Delete_MSG_SUCCESSS:
				// This removes the message by equals; if it is no longer in the list nothing
				// changes.
				messages.remove(msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case Delete_MSG_FALL:
				ToastUtil.TextStringToast(getActivity(), "删除失败", Toast.LENGTH_SHORT);
				break;
			case JUBAO_MSG_SUCCESSS:
				ToastUtil.TextStringToast(getActivity(), "举报成功", Toast.LENGTH_SHORT);
				break;
			case JUBAO_MSG_FALL:
				ToastUtil.TextStringToast(getActivity(), "举报失败", Toast.LENGTH_SHORT);
				break;
			case ZAN_MSG_SUCCESSS:
				ToastUtil.TextStringToast(getActivity(), "送花成功", Toast.LENGTH_SHORT);
				// 刷新
				zanSuccess();
				break;
			case ZAN_MSG_FALL:
				ToastUtil.TextStringToast(getActivity(), "送花失败", Toast.LENGTH_SHORT);
				break;
			case ZAN_MSG_REPEAT:
				ToastUtil.TextStringToast(getActivity(), "您已经送过了", Toast.LENGTH_SHORT);
				break;

			case SEND_COMMENT_SUCCESSS:
				ToastUtil.TextStringToast(getActivity(), "评论成功", Toast.LENGTH_SHORT);
				// 给listview增加一条comment
				YMessage message = messages.get(position);
				Comment comment = new Comment();
				comment.setUname(Utils.getCommentName(myapp));
				String content = (String) msg.obj;
				comment.setContent(content);
				message.getComments().add(comment);
				adapter.notifyDataSetChanged();
				break;
			case SEND_COMMENT_FALL:
				ToastUtil.TextStringToast(getActivity(), "评论失败", Toast.LENGTH_SHORT);
				break;
			case 100:
				// 结束下拉刷新
				refresh_view.refreshFinish(0);
				break;
			case 101:
				// 结束加载更多
				refresh_view.loadmoreFinish(0);
				break;
			}
		}
	};

	// 下拉刷新回调
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A pull-down always reloads page 1 in mode 1, which replaces the list.
		currentPage = 1;
		mytask = new MyAsnycTaskLoadXxtz();
		mytask.execute(1);
	}

	// 加载更多回调
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// For example, with totalPage 3 and currentPage 2, page 3 is loaded in mode 2. At page 3
		// the user gets a toast and the indicator closes at once.
		if (totalPage > currentPage) {
			currentPage++;
			mytask = new MyAsnycTaskLoadXxtz();
			mytask.execute(2);
		} else {

			ToastUtil.TextStringToast(getActivity(), "当前暂无更多数据", Toast.LENGTH_SHORT);
			pullToRefreshLayout.loadmoreFinish(0);
		}
	}

	// 返回
	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v) {
		getActivity().finish();
	}

	// 相机照片
	@OnClick(R.id.xxtz_camera)
	public void click_camera(View v) {
		// The current model is passed on to the send screen.
		Intent intent = new Intent(getActivity(), SendNoticeActivity.class);
		intent.putExtra("model", model);
		startActivityForResult(intent, 1);
	}

	// ------------关闭软键盘---------------------------
	public void closeInput() {
		// toggleSoftInput switches the keyboard's state, so it is called only when some view in
		// the activity has focus.
		if (inputMethodManager != null && getActivity().getCurrentFocus() != null) {
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
