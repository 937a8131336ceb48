/*
 * Lets the user enter a new child's name, sex, birth date and relation, sends them to the server
 * on AddChildThread, and on success appends the child to the user record held by MyApplication.
 * Views are bound by xUtils injection in onCreate; the sex and date views are filled through
 * dialogs rather than typing. Submitting validates the fields, shows a loading overlay, turns the
 * sex into a code and starts the thread with mhandler. The handler's reply either opens
 * JoinClassActivity or returns RESULT_OK to the caller, chosen by the "model" extra.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.domain.Child;
import com.zz.jyt.thread.AddChildThread;
import com.zz.jyt.util.ExitApplication;
import com.zz.jyt.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddChildActivity extends BaseActivity {

	@ViewInject(R.id.addchild_name)
	private EditText realname;

	@ViewInject(R.id.addchild_birth_time)
	private TextView birthtime;

	@ViewInject(R.id.addchild_sex)
	private TextView sex_tv;
	
	@ViewInject(R.id.addchild_relation)
	private EditText relation_et;

	@ViewInject(R.id.addchild_add)
	private TextView add;

	@ViewInject(R.id.loading_layout)
	private RelativeLayout loading_layout;

	@ViewInject(R.id.bt_fanhui)
	private Button bt_fanhui;

	private Calendar cl;
	private MyApplication myapp;

	/**
	 * Replaced in onCreate by the user's child list, or a new empty list when that is null; the
	 * success handler appends to it and stores it back on the user record.
	 */
	private List<Child> childs=new ArrayList<Child>();


	/**
	 * Captured on submit and read again by the success handler to build the Child, so a second
	 * submit before the reply overwrites what that reply records.
	 */
	private String studentname;
	private String sex;
	private String birthday;
	private String relation;

	/**
	 * Taken from the "model" extra; only "FragmentPage1" leads on to joining a class, any other
	 * value returns a result to the caller.
	 */
	private String model;

	/**
	 * Expected in msg.what of the messages sent to mhandler.
	 */
	private static final int ADD_SUCCESS=0;
	private static final int ADD_FAIL=1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_child);
		ViewUtils.inject(this);
		myapp=(MyApplication) getApplicationContext();
		childs=myapp.getUserCR().getChilds();
		if(childs==null){
			childs=new ArrayList<Child>();
		}
		model=this.getIntent().getStringExtra("model");
		//将每个Activity存入到容器
		ExitApplication.getInstance().addActivity(this);

	}

	@OnClick(R.id.addchild_sex)
	public void click_sex(View v){
		// Dialog index 0 shows 男 and 1 shows 女; the submit step later maps that text to a code.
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

	@OnClick(R.id.addchild_birth_time)
	public void click_birth(View v){
		// The picker starts on today's date.
		cl=Calendar.getInstance();
		Dialog dialog=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
		{

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// monthOfYear is zero-based, so it gets one added; picking 5 March 2015 gives
				// "2015-3-5", without zero padding.
				birthtime.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
			}
		}, cl.get(Calendar.YEAR),cl.get(Calendar.MONTH), cl.get(Calendar.DATE));
		dialog.show();
	}

	@OnClick(R.id.addchild_add)
	public void click_xiugai(View v){
		studentname=realname.getText().toString();
		sex=sex_tv.getText().toString();
		birthday=birthtime.getText().toString();
		relation=relation_et.getText().toString();
		// Checks run in order and stop at the first empty field; sex is not checked.
		if(studentname.trim().equals("")){
			ToastUtil.TextStringToast(getApplicationContext(), "真实姓名不能为空", Toast.LENGTH_SHORT);
		    realname.requestFocus();
		}else if(birthday.trim().equals("")){
			ToastUtil.TextStringToast(getApplicationContext(), "出生日期不能为空", Toast.LENGTH_SHORT);
		}else if(relation.trim().equals("")){
			ToastUtil.TextStringToast(getApplicationContext(), "亲属关系不能为空", Toast.LENGTH_SHORT);
			relation_et.requestFocus();
		}else{
			// The overlay stays until mhandler hides it on either reply.
			loading_layout.setVisibility(View.VISIBLE);
			// Only the text 男 becomes "0"; anything else, including a sex view never set, is sent
			// as "1".
			if(sex.equals("男")){
				sex="0";
			}else{
			    sex="1";
			}
			new AddChildThread(myapp, mhandler, studentname, sex, birthday, relation).start();
		}
		

	}

	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v){
		finish();
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private final Handler mhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case ADD_SUCCESS:
				ToastUtil.TextStringToast(AddChildActivity.this, "添加宝宝成功", Toast.LENGTH_SHORT);
				loading_layout.setVisibility(View.GONE);
				// sex now holds the "0"/"1" code, and msg.obj is cast to String as the new student
				// id.
				myapp.getUserCR().setRelation(relation);
				Child child=new Child();
				child.setStudentname(studentname);
				child.setSex(sex);
				child.setBirthday(birthday);
				child.setStudentid((String)msg.obj);
				childs.add(child);
				myapp.getUserCR().setChilds(childs);
				// Opens JoinClassActivity with position 0 and leaves this activity open; otherwise
				// finishes with a result.
				if(model.equals("FragmentPage1")){
					Intent intent=new Intent(AddChildActivity.this,JoinClassActivity.class);
					intent.putExtra("model", "one");
					intent.putExtra("position", 0);
					startActivity(intent);
				}else{
				    setToResult();
				}
				break;
			case ADD_FAIL:
				ToastUtil.TextStringToast(AddChildActivity.this, "添加宝宝失败", Toast.LENGTH_SHORT);
				loading_layout.setVisibility(View.GONE);
				break;
			}

		}
	};

	/**
	 * Returns RESULT_OK with an empty intent; BabyInformationActivity reacts to it under request
	 * code 1 by reloading the list and showing the last child.
	 */
	private void setToResult(){
		Intent intent=new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

}
