/*
 * Hosts the FragmentPage_spll camera list in food_content and passes successful activity results
 * on to it. Cancelled results are not handled.
 */
package com.zz.jyt.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zz.jyt.R;
import com.zz.jyt.core.fragment.FragmentPage_spll;
import com.zz.jyt.util.ExitApplication;

/**
 * 宝宝在线：视频监控课堂选择
 */
public class RealVideoActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_food);
		// 界面重建时由 FragmentManager 恢复，只在容器为空时添加
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentPage_spll page_spll = (FragmentPage_spll) fragmentManager
				.findFragmentById(R.id.food_content);
		if (page_spll == null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			page_spll = new FragmentPage_spll();
			transaction.add(R.id.food_content, page_spll);
			transaction.commit();
		}
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * 播放界面由 FragmentPage_spll 以行号为请求码启动，截图路径交给它保存
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the play screen's capture sets RESULT_OK, so leaving playback without a capture
		// delivers nothing.
		if (resultCode == RESULT_OK) {
			// Looked up again rather than kept in a field, so after recreation the restored
			// instance gets the result.
			FragmentPage_spll page_spll = (FragmentPage_spll) getSupportFragmentManager()
					.findFragmentById(R.id.food_content);
			page_spll.getResult(requestCode, data);
		}
	}

}
