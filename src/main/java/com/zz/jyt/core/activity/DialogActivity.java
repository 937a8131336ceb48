/*
 * Full-screen pager over the passed image paths, starting at the given position, with a dustbin
 * that removes the current image. Every way out goes through the overridden finish. It always
 * returns RESULT_OK with the remaining list, so the result carries that list whether or not
 * anything was deleted.
 */
package com.zz.jyt.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.adapter.MyDialogPagerAdapter;
import com.zz.jyt.util.ExitApplication;

import java.util.ArrayList;

/**
 * 全屏浏览待发送的图片（"imgPaths" 从 "position" 开始），可删除当前图片。
 * 关闭时以 RESULT_OK 返回剩下的图片 "newImgPaths"（不含 "add" 占位）。
 */
public class DialogActivity extends BaseActivity {

	@ViewInject(R.id.imgviewpager)
	private ViewPager pager;
	@ViewInject(R.id.save_tv)
	private TextView save;
	@ViewInject(R.id.bt_fanhui)
	private Button fanhui;
	@ViewInject(R.id.img_dustbin)
	private ImageView dustbin;

	private MyDialogPagerAdapter adapter;
	/**
	 * The list the adapter shows and finish returns. Deletions edit it in place.
	 */
	private ArrayList<String> imgPaths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_layout);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//全屏
		ViewUtils.inject(this);
		fanhui.setVisibility(View.VISIBLE);
		save.setVisibility(View.GONE);
		dustbin.setVisibility(View.VISIBLE);
		// Both placeholders use defaultupian, so an image that fails to load still shows a
		// picture.
		BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.defaultupian);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.defaultupian);

		Intent intent = getIntent();
		// 没有传图片时（入园记录界面）显示空列表
		imgPaths = intent.getStringArrayListExtra("imgPaths");
		if (imgPaths == null) {
			imgPaths = new ArrayList<String>();
		}
		// List.remove(Object) drops only the first "add" entry.
		imgPaths.remove("add");
		adapter = new MyDialogPagerAdapter(this, imgPaths, bitmapUtils);
		pager.setAdapter(adapter);
		// ViewPager clamps a position that is out of range.
		pager.setCurrentItem(intent.getIntExtra("position", 0));
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * 删除当前图片，删完后关闭
	 */
	@OnClick(R.id.img_dustbin)
	public void click_delete(View v) {
		// For example, with three paths and page 1 showing, the middle path is removed and two
		// remain.
		if (imgPaths.size() > 0) {
			imgPaths.remove(pager.getCurrentItem());
			adapter.notifyDataSetChanged();
		}
		// Checked separately so an empty list closes the screen, whether it just became empty or
		// was empty from the start.
		if (imgPaths.size() == 0) {
			finish();
		}
	}

	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v) {
		finish();
	}

	/**
	 * 返回键、返回按钮和点击图片都经过这里，统一带回剩下的图片
	 */
	@Override
	public void finish() {
		Intent data = new Intent();
		// The same list object that was edited, so every deletion is included.
		data.putStringArrayListExtra("newImgPaths", imgPaths);
		setResult(RESULT_OK, data);
		super.finish();
	}
}
