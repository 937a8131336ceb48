/*
 * Shows and edits one of the user's children from the child list held by MyApplication, and lets
 * the user add or delete children. The index in position picks the shown child; initData fills the
 * views from it and records its student id. Edits and deletes go to the server on
 * PostBabyInforThread and DeleteChildThread, whose replies mHandler applies to the local list.
 * Adding goes through AddChildActivity, whose RESULT_OK reloads the list and shows the newest
 * child. The menu list holds the actions of the menu popup, with delete present only while
 * children exist.
 */
package com.zz.jyt.core.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zz.jyt.R;
import com.zz.jyt.domain.Child;
import com.zz.jyt.quickaction.ActionItem;
import com.zz.jyt.quickaction.QuickAction;
import com.zz.jyt.quickaction.QuickAction.OnActionItemClickListener;
import com.zz.jyt.thread.DeleteChildThread;
import com.zz.jyt.thread.PostBabyInforThread;
import com.zz.jyt.util.ExitApplication;
import com.zz.jyt.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BabyInformationActivity extends BaseActivity {

	@ViewInject(R.id.infor_babyname)
	private TextView babyname_tv;

	@ViewInject(R.id.infor_name)
	private EditText realname;

	@ViewInject(R.id.infor_relation)
	private EditText relation_et;

	@ViewInject(R.id.infor_birth_time)
	private TextView birthtime;

	@ViewInject(R.id.infor_menu)
	private ImageView img_menu;

	@ViewInject(R.id.infor_school)
	private TextView school_tv;

	@ViewInject(R.id.infor_class)
	private TextView class_tv;

	@ViewInject(R.id.infor_sex)
	private TextView sex_tv;

	@ViewInject(R.id.infor_xiugai)
	private TextView xiugai;

	@ViewInject(R.id.infor_apply)
	private TextView apply;

	@ViewInject(R.id.no_result_tv)
	private TextView no_result;

	@ViewInject(R.id.no_result_layout)
	private RelativeLayout no_result_layout;

	@ViewInject(R.id.infor_layout)
	private LinearLayout infor_layout;

	@ViewInject(R.id.bt_fanhui)
	private Button bt_fanhui;

	private Calendar cl;
	private MyApplication myapp;

	private List<Child> childs=new ArrayList<Child>();

	private String studentname;
	private String sex;
	private String birthday;
	private String relation;

	/**
	 * The child now shown, set by initData; stays null while the list is empty.
	 */
	private Child child;
	/**
	 * The children an edit and a delete were sent for; their replies apply to these, whichever
	 * child is shown by then.
	 */
	private Child editchild;
	private Child deletechild;
	/**
	 * Entry 0 is add and entry 1 is delete; click_menu dispatches by index, so this order must
	 * hold.
	 */
	private List<String> menu=new ArrayList<String>();

    /**
     * Index in childs of the shown child, also passed to JoinClassActivity.
     */
    private int position;
	
    /**
     * Id of the shown child, sent by both the edit and the delete request.
     */
    private String studentid="";


	/**
	 * Expected in msg.what of the messages sent to mHandler.
	 */
	private static final int POSTINFOR_SUCCESS=0;
	private static final int POSTINFOR_FAIL=1;

	private static final int DELETE_SUCCESS=2;
	private static final int DELETE_FAIL=3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_information);
		ViewUtils.inject(this);
		myapp=(MyApplication) getApplicationContext();
		childs=myapp.getUserCR().getChilds();
		// With no children initData is not called and only add is offered, so delete can never run
		// with child still null.
		if(childs==null||childs.size()==0){
			menu.add("添加宝宝");
			infor_layout.setVisibility(View.GONE);
			no_result_layout.setVisibility(View.VISIBLE);
			no_result.setText("请添加宝宝...");
		}else{
			menu.add("添加宝宝");
		    menu.add("删除宝宝");
			initData(0);
		}
		//将每个Activity存入到容器
		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
		    switch(requestCode){
		    // Request code 1 comes only from the add entry of click_menu.
		    case 1:
		    	childs=myapp.getUserCR().getChilds();
		    	// A first child makes delete available.
		    	if(menu.size()==1){
		    		menu.add("删除宝宝");
		    	}
		    	// AddChildActivity appends the new child, so the last index shows it; with two
		    	// children before, position becomes 2.
		    	position=childs.size()-1;
		    	initData(position);
		    	break;
		    }
		}

	}

	private void initData(int i){
		// Needed when the screen was showing the empty view before the first child was added.
		if(infor_layout.getVisibility()==View.GONE){
			infor_layout.setVisibility(View.VISIBLE);
			no_result_layout.setVisibility(View.GONE);
		}
		child=childs.get(i);
		studentid=child.getStudentid();
		babyname_tv.setText(child.getStudentname());
		realname.setText(child.getStudentname());
		// Sex code "0" shows 男; any other code shows 女.
		if(child.getSex().equals("0")){
			sex_tv.setText("男");
		}else{
			sex_tv.setText("女");
		}
		birthtime.setText(child.getBirthday());
		relation_et.setText(myapp.getUserCR().getRelation());
		String school=myapp.getUserCR().getSchoolname();
		// An empty school or class name shows 未分配, and the apply view is offered only while the
		// child has no class.
		if(school.equals("")){
			school_tv.setText("未分配");
		}else{
			school_tv.setText(school);
		}
		if(child.getClassname().equals("")){
			class_tv.setText("未分配");
			apply.setVisibility(View.VISIBLE);
		}else{
		    class_tv.setText(child.getClassname());
		    apply.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies the name, sex code and birthday captured by click_xiugai into the given child;
	 * relation is kept on the user record instead.
	 */
	private void saveBabyInfor(Child child){
		child.setStudentname(studentname);
		if(sex.equals("男")){
			child.setSex("0");
		}else{
			child.setSex("1");
		}
		child.setBirthday(birthday);
	}

	@OnClick(R.id.infor_babyname)
	private void click_babyname(View v){
		// Action ids equal list indices, so pos picks the child directly.
		QuickAction quickAction=new QuickAction(this, 1);
		for(int i=0;i<childs.size();i++){
			quickAction.addActionItem(new ActionItem(i, childs.get(i).getStudentname()));
		}
		quickAction.setOnActionItemClickListener(new OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				position=pos;
				initData(pos);
			}
		});

		quickAction.show(v);
	}

	@OnClick(R.id.infor_menu)
	private void click_menu(View v){
		QuickAction quickAction=new QuickAction(this, 1);
		for(int i=0;i<menu.size();i++){
			quickAction.addActionItem(new ActionItem(i, menu.get(i)));
		}
		quickAction.setOnActionItemClickListener(new OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				if(pos==0){
					Intent intent=new Intent(BabyInformationActivity.this,AddChildActivity.class);
					intent.putExtra("model", "BabyInfor");
					startActivityForResult(intent, 1);
				}else if(pos==1){
					// A child already in a class cannot be deleted here; otherwise the shown child
					// is remembered so the reply removes that one.
					if(!child.getClassname().equals("")){
						ToastUtil.TextStringToast(BabyInformationActivity.this, "该宝宝已有班级，请联系老师", Toast.LENGTH_SHORT);
					}else{
					    deletechild=child;
					    new DeleteChildThread(myapp, mHandler, studentid).start();
					}
				}
			}
		});

		quickAction.show(v);
	}

	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v){
		finish();
	}

	@OnClick(R.id.infor_sex)
	public void click_sex(View v){
		CharSequence[] item={"男","女"};
		AlertDialog sexDialog=new AlertDialog.Builder(this)
		.setTitle(null)
		.setItems(item, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch(which){
				case 0:
					sex_tv.setText("男");
					break;
				case 1:
					sex_tv.setText("女");
					break;
				}
			}
		})
		.create();
		sexDialog.show();    
	}

	@OnClick(R.id.infor_birth_time)
	public void click_birth(View v){
		cl=Calendar.getInstance();
		Dialog dialog=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
		{

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// monthOfYear is zero-based; 5 March 2015 gives "2015-3-5".
				birthtime.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
			}
		}, cl.get(Calendar.YEAR),cl.get(Calendar.MONTH), cl.get(Calendar.DATE));
		dialog.show();
	}
	
	@OnClick(R.id.infor_apply)
	public void click_apply(View v){
		// Records an analytics event before opening JoinClassActivity for the shown child.
		MobclickAgent.onEvent(this, "JRBJ");
		Intent intent=new Intent(BabyInformationActivity.this,JoinClassActivity.class);
		intent.putExtra("model", "one");
		intent.putExtra("position", position);
		startActivity(intent);
	}

	@OnClick(R.id.infor_xiugai)
	public void click_xiugai(View v){
		// Sex goes to the request as the shown text, not the code; relation is stored on the user
		// record at once, while the other fields are saved locally only after a success reply.
		studentname=realname.getText().toString();
		sex=sex_tv.getText().toString();
		birthday=birthtime.getText().toString();
		relation=relation_et.getText().toString();
		myapp.getUserCR().setRelation(relation);
		editchild=child;
		new PostBabyInforThread(myapp, mHandler, studentid, sex, studentname, birthday, relation).start();
	}

	/**
	 * Created on the main thread, so replies are handled there and may update views.
	 */
	private final Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case POSTINFOR_SUCCESS:
				ToastUtil.TextStringToast(BabyInformationActivity.this, "修改信息成功", Toast.LENGTH_SHORT);
				saveBabyInfor(editchild);
				break;
			case POSTINFOR_FAIL:
				ToastUtil.TextStringToast(BabyInformationActivity.this, "修改信息失败", Toast.LENGTH_SHORT);
				break;
			case DELETE_SUCCESS:
				// Removes the deleted child, then shows the last remaining one, or the empty view
				// (and no delete) if none are left.
				childs.remove(deletechild);
				myapp.getUserCR().setChilds(childs);
				if(childs.size()==0){
					menu.remove("删除宝宝");
					infor_layout.setVisibility(View.GONE);
					no_result_layout.setVisibility(View.VISIBLE);
					no_result.setText("请添加宝宝...");
				}else{
                    // The last remaining child is shown; deleting one of three leaves position 1.
                    position=childs.size()-1;
                    initData(position);
				}
				break;
			case DELETE_FAIL:
				ToastUtil.TextStringToast(BabyInformationActivity.this, "删除宝宝失败", Toast.LENGTH_SHORT);
				break;
			}
		}
	};
}
