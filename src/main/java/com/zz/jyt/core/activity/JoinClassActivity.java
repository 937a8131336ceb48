/*
 * Lets the user apply for a child to join a class found by a teacher's phone number or an
 * invitation code. The two clickable icons toggle flag, and the search button runs
 * SearchClassAsyncTask, which fills list and the adapter with ClassInfo results. Tapping a result
 * asks for confirmation, then starts JoinClassThread with the selected child's student id.
 * mhandler shows the outcome in a dialog. The child is either fixed by the intent's "model" and
 * "position" extras or picked from the classless children through the head icon's QuickAction.
 */
package com.zz.jyt.core.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.adapter.RealVideoListAdapter;
import com.zz.jyt.domain.Child;
import com.zz.jyt.domain.ClassInfo;
import com.zz.jyt.net.ContactCmuAndResult;
import com.zz.jyt.quickaction.ActionItem;
import com.zz.jyt.quickaction.QuickAction;
import com.zz.jyt.thread.JoinClassThread;
import com.zz.jyt.ui.CustomDialog;
import com.zz.jyt.util.ExitApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JoinClassActivity extends BaseActivity {
	@ViewInject(R.id.bt_fanhui)
	private Button bt_fanhui;
	@ViewInject(R.id.joinclass_phone)
	private ImageView phone_img;
	@ViewInject(R.id.joinclass_invition)
	private ImageView invition_img;
	@ViewInject(R.id.joinclass_et)
	private EditText et;
	@ViewInject(android.R.id.list)  //公认常量
	private ListView mList;
	@ViewInject(R.id.no_result_layout)
	private RelativeLayout no_result_layout;
	@ViewInject(R.id.no_result_tv)
	private TextView no_result_tv;
	@ViewInject(R.id.classlist_layout)
	private LinearLayout classlist_layout;
	@ViewInject(R.id.loading_layout)
	private RelativeLayout loading_layout;
	@ViewInject(R.id.touxiang_img)
	private ImageView touxiang_img;
	@ViewInject(R.id.joinclass_school)
	private TextView school;
	private RealVideoListAdapter adapter;
	private boolean flag = true;//true为老师手机号，false为邀请码
	private MyApplication myapp;
	/**
	 * Starts as the user's children; outside "one" mode it becomes a filtered copy, and
	 * QuickAction positions index into it.
	 */
	private List<Child> childs = new ArrayList<Child>();
	private String model;
	/**
	 * The child an application is made for; it may be null when no child is without a class.
	 */
	private Child child;
	/**
	 * Search results in the same order as the adapter's rows, so a tapped row's position indexes
	 * it directly.
	 */
	private List<Object> list = new ArrayList<Object>();
	private static final int JOIN_SUCCESS = 0;
	private static final int JOIN_FAIL = 1;
	
	/**
	 * Both outcomes end in a single information dialog; only the text differs.
	 */
	private final Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case JOIN_SUCCESS:
				showDialog("提交申请已成功，请耐心等待老师批准");
				break;
			case JOIN_FAIL:
				showDialog("申请已提交，请您耐心等待");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_class);
		ViewUtils.inject(this);
		myapp = (MyApplication) getApplicationContext();
		childs = myapp.getUserCR().getChilds();
		model = getIntent().getStringExtra("model");
		// In "one" mode the head icon is hidden, so the child from the intent position (default 0)
		// cannot be changed.
		if(model != null && model.equals("one")){
			touxiang_img.setVisibility(View.GONE);
			int position = getIntent().getIntExtra("position", 0);
			child = childs.get(position);
		}else{
			touxiang_img.setVisibility(View.VISIBLE);
			// Otherwise only children with an empty class name are kept, and the first of them is
			// the default. The filter works on a copy, so the user's own list keeps every child.
			childs = new ArrayList<Child>(childs);
			Iterator<Child> iterator = childs.iterator();
			while (iterator.hasNext()) {
				if(!iterator.next().getClassname().equals("")){
					iterator.remove();
				}
			}
			// With every child already in a class there is none to apply for, and child stays null.
			if(!childs.isEmpty()){
				child = childs.get(0);
			}
		}
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast holds because list only ever receives search results, which are
				// ClassInfo items.
				ClassInfo classInfo = (ClassInfo) list.get(position);
				// Without a selected child, tapping a class shows no dialog.
				if(child == null){
					return;
				}
				String message = child.getStudentname()+"小朋友要申请加入该班级吗？";
				CustomDialog.Builder builder=new CustomDialog.Builder(JoinClassActivity.this);
				builder.setMessage(message);
				//设置按钮
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// child is read when the user confirms, not when the row was tapped.
						String studentid = child.getStudentid();
						//加入班级进程
						new JoinClassThread(myapp,mhandler,classInfo,studentid).start();
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(R.string.negative,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
				});
				builder.create().show();
			}
		});
		ExitApplication.getInstance().addActivity(this);
	}
	
	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v){
		finish();
	}
	
	@OnClick(R.id.joinclass_phone)
	public void click_phone(View v){
		// Acts only when switching modes. The input is cleared because a phone number and a code
		// are not interchangeable, and the two icons swap images to mark the active mode.
		if(!flag){
			flag = true;
			et.setText("");
			et.setHint("输入老师手机号");
			phone_img.setImageResource(R.drawable.phonenumber2);
			invition_img.setImageResource(R.drawable.yaoqingma);
		}
	}
	
	@OnClick(R.id.joinclass_invition)
	public void click_invition(View v){
		// The mirror of click_phone, switching the search to invitation-code mode.
		if(flag){
			flag = false;
			et.setText("");
			et.setHint("输入邀请码");
			phone_img.setImageResource(R.drawable.phonenumber);
			invition_img.setImageResource(R.drawable.yaoqingma2);
		}
	}
	@OnClick(R.id.touxiang_img)
	public void click_touxiang(View v){
		
		QuickAction quickAction = new QuickAction(this, 1);
		for (int i = 0; i < childs.size(); i++) {
			// Items are added in list order with the index as id, so the pos received below
			// indexes the same childs list.
			ActionItem actionItem = new ActionItem(i, childs.get(i).getStudentname());
			quickAction.addActionItem(actionItem);
		}
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				child = childs.get(pos);
			}
		});
		quickAction.show(v);
	}
	
	@OnClick(R.id.joinclass_search)
	public void click_search(View v){
		// Earlier results are hidden and the loading view shown until onPostExecute replaces them.
		classlist_layout.setVisibility(View.GONE);
		no_result_layout.setVisibility(View.GONE);
		loading_layout.setVisibility(View.VISIBLE);
		// A new task is created on each click, because an AsyncTask instance can run only once.
		new SearchClassAsyncTask().execute();
	}
	
	private class SearchClassAsyncTask extends AsyncTask<Void, Void, List<Object>> {
		@Override
		protected List<Object> doInBackground(Void... params) {
			String code = et.getText().toString();
			//获取班级列表
			return ContactCmuAndResult.searchClassList(myapp,flag,code);
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			loading_layout.setVisibility(View.GONE);
			// list changes only here, together with the adapter that shows it.
			list = result;
			if(result.size() != 0){
				// The school shown is taken from the first result only.
				ClassInfo info = (ClassInfo) result.get(0);
				classlist_layout.setVisibility(View.VISIBLE);
				school.setText(info.getSchoolname());
				adapter = new RealVideoListAdapter(JoinClassActivity.this, result,"JRBJ");
				mList.setAdapter(adapter);
			}else{
				no_result_layout.setVisibility(View.VISIBLE);
				no_result_tv.setText("无班级信息...");
			}
		}
	}
	
	/**
	 * 展示dialog
	 * @param Content
	 */
	private void showDialog(String Content) {
		// The dialog has one button, which only dismisses it.
		CustomDialog.Builder builder = new CustomDialog.Builder(JoinClassActivity.this);

		builder.setMessage(Content);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
