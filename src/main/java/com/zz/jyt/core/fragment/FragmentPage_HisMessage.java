/*
 * Shows one author's message history as a paged pull-to-refresh list under a header with the
 * author's portrait, name, message count and score. open() builds the page with arguments that
 * every later step reads: model and authorid for the query, and portrait, uname and ubelongname
 * for display. Each load runs MyAsnycTaskLoadHisMessage with an index for first load (0), refresh
 * (1) or load-more (2). The task reads the shared currentPage and writes totalPage, and
 * onPostExecute uses the index to decide how to apply the result. Tapping a message replaces the
 * page with FragmentPage_xxtz_detail on the back stack.
 */
package com.zz.jyt.core.fragment;

import android.content.Context;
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.adapter.HisMessageListAdapter;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.domain.HisMessage;
import com.zz.jyt.domain.MessageList;
import com.zz.jyt.domain.YMessage;
import com.zz.jyt.listview.PullToRefreshLayout;
import com.zz.jyt.listview.PullableListView;
import com.zz.jyt.net.ContactCmuAndResult;
import com.zz.jyt.util.ScreenUtil;
import com.zz.jyt.util.ToastUtil;
import com.zz.jyt.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FragmentPage_HisMessage extends Fragment implements PullToRefreshLayout.OnRefreshListener{
	
	@ViewInject(R.id.lv)
	private PullableListView lv;
	@ViewInject(R.id.bt_fanhui)
	private Button bt_fanhui;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout refresh_view;
	@ViewInject(R.id.no_result_tv)
	private TextView no_result_tv;
	@ViewInject(R.id.no_result_layout)
	private RelativeLayout no_result_layout;
	@ViewInject(R.id.loading_layout)
	private RelativeLayout loading_layout;
	private HisMessageListAdapter adapter=null;
	private MyApplication myapp;
	private View headView;
	private TextView msg_number,flower_number;
	private MyAsnycTaskLoadHisMessage mytask;
	private Bundle args;
	/**
	 * This is the page count reported by the server. It stays 0 until a load returns a non-zero
	 * pagecount, so a load-more before that only shows the toast.
	 */
	private int totalPage;
	/**
	 * This is the zero-based page for the next request. The background task reads it when it runs,
	 * so it must be set before execute.
	 */
	private int currentPage = 0;
	private List<HisMessage> hismsgs=new ArrayList<HisMessage>();
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private String model;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager=getFragmentManager();
		myapp=(MyApplication)getActivity().getApplicationContext();
		args=getArguments();
		// Arguments are required: without them, as given by open(), args is null and this
		// dereference fails.
		model=args.getString("model");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.main_fragment_foot, container, false);
		ViewUtils.inject(this, rootView);	
		refresh_view.setOnRefreshListener(this);
		// A new header for each new list (Back from the detail page builds the view again): a
		// header stays a child of the list it was first shown in. initData attaches it.
		initHeadView();					//初始化头布局
		initData();
		currentPage=0;
		mytask=new MyAsnycTaskLoadHisMessage();
		// Index 0 marks the first load, which fills the list and the header counts or shows a
		// no-result message.
		mytask.execute(0);
		return rootView;
	}
	
	/** 在 food_content 打开 message 作者的历史消息,加入返回栈,返回键回到原来的列表或详情 */
	public static void open(FragmentManager manager, YMessage message, String model) {
		// The caller's FragmentManager must host a container with id food_content, which this page
		// replaces.
		FragmentPage_HisMessage page = new FragmentPage_HisMessage();
		Bundle bundle = new Bundle();
		bundle.putString("model", model);
		bundle.putString("authorid", message.getAuthorid());
		bundle.putString("portrait", message.getUportrait());
		bundle.putString("uname", message.getUname());
		bundle.putString("ubelongname", message.getUbelongname());
		page.setArguments(bundle);
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.food_content, page);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v){
		// Finishes the whole host activity rather than popping the back stack.
		getActivity().finish();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A cancelled AsyncTask skips onPostExecute, so a task still running does not write into
		// the views of a destroyed layout.
		mytask.cancel(true);
	}

	private void initHeadView(){
		// The header is inflated without a parent, and initData attaches it. msg_number and
		// flower_number are kept as fields because onPostExecute fills them after the first load.
		headView=((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.foot_headview_layout, null);
		
		RoundImageView head_img=(RoundImageView)headView.findViewById(R.id.foot_head);
		TextView name=(TextView)headView.findViewById(R.id.foot_name);
		msg_number=(TextView)headView.findViewById(R.id.msg_number_tv);
		flower_number=(TextView)headView.findViewById(R.id.msg_flower_tv);
		
		String portrait=args.getString("portrait");
		BitmapUtils bitmapUtils=new BitmapUtils(getActivity().getApplicationContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.rytouxiang);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.rytouxiang);
		// BitmapUtils loads the portrait asynchronously and shows the default avatar while loading
		// and when the load fails.
		bitmapUtils.display(head_img, portrait);
		name.setText(args.getString("uname"));
	}
	
	private void initData(){		
		int screenWidth=ScreenUtil.getScreenWidth(getActivity());
		adapter=new HisMessageListAdapter(getActivity(), hismsgs, screenWidth,myapp);
		adapter.setClickListener(new HisMessageListAdapter.ClickListener() {			
			@Override
			public void click(YMessage message) {
				// The author's name and belong-name are taken from this page's arguments and
				// copied onto the message before it goes to the detail page.
				message.setUname(args.getString("uname"));
				message.setUbelongname(args.getString("ubelongname"));
				onPause();
				transaction=manager.beginTransaction();
				FragmentPage_xxtz_detail detail=new FragmentPage_xxtz_detail();
				Bundle bundle=new Bundle();
				bundle.putSerializable("message", message);
				// The detail page gets model "LSXX", and this page's own model as its type.
				bundle.putString("model", "LSXX");
				bundle.putString("type", model);
				detail.setArguments(bundle);
				transaction.replace(R.id.food_content, detail);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});
		// initData runs when the view is created, before the first load, so a refresh or load-more
		// always finds the adapter. The header is added before setAdapter.
		lv.addHeaderView(headView);
		lv.setAdapter(adapter);		
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A refresh always restarts from page 0, and index 1 replaces the list.
		currentPage=0;
		mytask=new MyAsnycTaskLoadHisMessage();
		mytask.execute(1);		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {		
		// The page is incremented before the check. Example with totalPage 3: pages 1 and 2 load;
		// the next call makes currentPage 3, 3>3 is false, and only the toast shows. The counter
		// keeps rising on later calls until a refresh resets it to 0.
		currentPage=currentPage+1;
		if(totalPage>currentPage){
			mytask=new MyAsnycTaskLoadHisMessage();
			mytask.execute(2);
		}else{
			ToastUtil.TextStringToast(getActivity(), "当前暂无更多数据", Toast.LENGTH_SHORT);
			pullToRefreshLayout.loadmoreFinish(0);	
		}	
	}
	
	
	
	
	private class MyAsnycTaskLoadHisMessage extends AsyncTask<Integer, String, List<HisMessage>>{
		/**
		 * index picks how onPostExecute applies the result. mNumber and fNumber hold the total
		 * count and the score for the header.
		 */
		int index;
		String mNumber,fNumber;
		@Override
		protected List<HisMessage> doInBackground(Integer... params) {
			index=params[0];
			String authorid=args.getString("authorid");
			MessageList msgList=ContactCmuAndResult.getHisMessageList(model,myapp, authorid, String.valueOf(currentPage));
			if(msgList==null){
				return null;
			}else {
				// A pagecount of 0 leaves totalPage at its previous value and swaps in an empty
				// list, so the result is reported as empty rather than null.
				if(msgList.getPagecount()!=0){
					totalPage=msgList.getPagecount();
				}else{
					List<HisMessage> hismsgs=new ArrayList<HisMessage>();
					msgList.setHismsgs(hismsgs);					
				}	
				mNumber=msgList.getTotalResult();
				fNumber =msgList.getScore();
				return msgList.getHismsgs();
			} 
			
		}
		@Override
		protected void onPostExecute(List<HisMessage> result) {
			// In every branch, a null result is treated as a timeout.
			loading_layout.setVisibility(View.GONE);
			if(index==0){
				if(result==null){    //表示超时,没有返回结果
					no_result_layout.setVisibility(View.VISIBLE);
					no_result_tv.setText("请求数据超时...");
				}else if(result.size()<1){ 	// 表示列表没有数据
					no_result_layout.setVisibility(View.VISIBLE);
					no_result_tv.setText("没有可用的内容...");
				}else{
					// Only the first load writes the header counts.
					msg_number.setText(mNumber);
					flower_number.setText(fNumber);
					no_result_layout.setVisibility(View.GONE);
					hismsgs.clear();
					hismsgs.addAll(result);
					adapter.notifyDataSetChanged();
				}
			}else if(index==1){
				// The pull indicator closes one second later through mhandler, whatever the
				// result.
				mhandler.sendEmptyMessageDelayed(100, 1000);
				if(result==null){
					ToastUtil.TextStringToast(getActivity(), "请求数据超时...", Toast.LENGTH_SHORT);
				}else if(result.size()<1){
					hismsgs.clear();
					adapter.notifyDataSetChanged();
					no_result_layout.setVisibility(View.VISIBLE);
					no_result_tv.setText("没有可用的内容...");
				}else{
					no_result_layout.setVisibility(View.GONE);
					hismsgs.clear();
					hismsgs.addAll(result);
					adapter.notifyDataSetChanged();
				}
			}else if(index==2){
				mhandler.sendEmptyMessageDelayed(101, 1000);
				if(result==null){
					// The failed page is asked for again by the next load-more.
					currentPage--;
					ToastUtil.TextStringToast(getActivity(), "请求数据超时...", Toast.LENGTH_SHORT);
				}else{
					// An empty page appends nothing; other pages are appended after the rows
					// already shown.
					hismsgs.addAll(result);
					adapter.notifyDataSetChanged();
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * The handler is tied to the looper of the thread that constructs the fragment. Code 100
	 * closes the refresh indicator and code 101 closes the load-more indicator.
	 */
	private Handler mhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				refresh_view.refreshFinish(0);
				break;
				
			case 101:
				refresh_view.loadmoreFinish(0);
				break;
			default:
				break;
			}
		}
	};
	
}
