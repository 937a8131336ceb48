/*
 * Binds an entrance card number to one of the user's children. onCreate preselects the first child
 * from MyApplication's getUserCR(), and tapping the name opens a picker when there is more than
 * one child. The next button joins the four trimmed boxes into one card string and starts
 * BindCardThread with the child id. The thread reports back through mhandler, which on success
 * records the card on the chosen Child and closes the screen.
 */
package com.zz.jyt.core.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.domain.Child;
import com.zz.jyt.thread.BindCardThread;
import com.zz.jyt.util.ExitApplication;
import com.zz.jyt.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定考勤卡：卡号分四段输入，绑定到所选宝宝
 */
public class BindCardActivity extends BaseActivity {
	@ViewInject(R.id.bindcard_babyname)
	private TextView babyname;
	@ViewInject(R.id.bindcard_card1)
	private EditText card1;
	@ViewInject(R.id.bindcard_card2)
	private EditText card2;
	@ViewInject(R.id.bindcard_card3)
	private EditText card3;
	@ViewInject(R.id.bindcard_card4)
	private EditText card4;
	@ViewInject(R.id.bindcard_next)
	private TextView next;
	@ViewInject(R.id.bt_fanhui)
	private Button fanhui;

	private MyApplication myapp;
	private List<Child> childs;
	/**
	 * The child chosen for binding. The picker replaces it, and the handler reads it on success to
	 * record the card.
	 */
	private Child child;
	/**
	 * Card string from the last tap on next. The handler stores this value, not whatever the boxes
	 * hold now.
	 */
	private String card;

	/**
	 * 绑定结果：0 成功，1 失败
	 */
	private final Handler mhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Re-enabled for every message, even an unknown code, so the user can always retry.
			next.setClickable(true);
			switch (msg.what) {
			case 0:
				child.setEntrancecard(card);
				ToastUtil.TextIntToast(context, R.string.bind_card_success, Toast.LENGTH_SHORT);
				finish();
				break;
			case 1:
				ToastUtil.TextIntToast(context, R.string.bind_card_fall, Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_card);
		ViewUtils.inject(this);
		myapp = (MyApplication) getApplication();
		childs = myapp.getUserCR().getChilds();
		// Requires at least one child in the list.
		child = childs.get(0);
		babyname.setText(child.getStudentname());
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * 有多个宝宝时点击名字选择要绑定的宝宝
	 */
	@OnClick(R.id.bindcard_babyname)
	public void click_babyname(View v) {
		// With a single child, tapping the name opens nothing.
		if (childs.size() > 1) {
			List<String> list = new ArrayList<String>();
			for (Child c : childs) {
				list.add(c.getStudentname());
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item, list);
			new AlertDialog.Builder(this).setTitle("请选择宝宝")
					.setAdapter(adapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the tapped row. It matches childs because the name list was
							// built in the same order.
							child = childs.get(which);
							babyname.setText(child.getStudentname());
						}
					}).create().show();
		}
	}

	@OnClick(R.id.bindcard_next)
	public void click_next(View v) {
		// For example, boxes "12", " 34", "" and "56" join to "123456". Trimming removes spaces
		// only at each box's ends.
		card = card1.getText().toString().trim() + card2.getText().toString().trim()
				+ card3.getText().toString().trim() + card4.getText().toString().trim();
		// Only a card with all boxes empty is rejected. Partial input of any length is sent as it
		// is.
		if (card.equals("")) {
			ToastUtil.TextIntToast(context, R.string.bind_kahao_null, Toast.LENGTH_SHORT);
			card1.requestFocus();
		} else {
			// Disabled until mhandler gets a result, so one tap sends at most one bind request at
			// a time.
			next.setClickable(false);
			new BindCardThread(mhandler, myapp, child.getStudentid(), card).start();
		}
	}

	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v) {
		finish();
	}
}
