/*
 * Shows the conversation list declared in activity_conversation_list and offers only a back
 * button.
 */
package com.zz.jyt.core.activity;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.util.ExitApplication;

/**
 * 历史会话：布局中的 conversationlist 即融云的会话列表 Fragment
 */
public class ConversationListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation_list);
		// Must run after setContentView so the click_fanhui annotation can find bt_fanhui in the
		// inflated layout.
		ViewUtils.inject(this);
		ExitApplication.getInstance().addActivity(this);
	}

	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v) {
		finish();
	}
}
