/*
 * Lets the user write text over one of ten template backgrounds and returns the result as an image
 * file. The more menu swaps the background and moves the title, the edit dialog restyles title or
 * content, and save renders the mould view to a JPEG named by timestamp, then returns its path in
 * the "imgUrl" extra with RESULT_OK and finishes.
 */
package com.zz.jyt.core.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.quickaction.ActionItem;
import com.zz.jyt.quickaction.QuickAction;
import com.zz.jyt.util.FileUtils;
import com.zz.jyt.util.ImageUtils;
import com.zz.jyt.util.ScreenUtil;
import com.zz.jyt.util.Utils;
import com.zz.jyt.view.MyAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 模板编辑页面
 */
public class MouldActivity extends BaseActivity {
	@ViewInject(R.id.mould_backgroud)
	private LinearLayout backgroud;// 模板背景
	@ViewInject(R.id.title_et)
	private EditText title;// 标题
	@ViewInject(R.id.content_et)
	private EditText content;// 内容
	@ViewInject(R.id.mould)
	private LinearLayout mould;
	@ViewInject(R.id.mould_more)
	private ImageView more;
	@ViewInject(R.id.edit)
	private TextView edit;
	@ViewInject(R.id.save)
	private TextView save;//保存
	@ViewInject(R.id.bt_fanhui)
	private Button fanhui;//返回按钮
	/**
	 * Parallel to moulds: a menu position indexes both arrays, so they must keep the same length.
	 */
	private String[] names = { "模板1", "模板2", "模板3", "模板4", "模板5", "模板6",
			"模板7", "模板8", "模板9", "模板10" };
	private int[] moulds = { R.drawable.templet1, R.drawable.templet2,
			R.drawable.templet3, R.drawable.templet4,
			R.drawable.templet5, R.drawable.templet6, R.drawable.templet7,
			R.drawable.templet8, R.drawable.templet9, R.drawable.templet10 };
	private Bitmap bitmap;
	private String imgUrl;//保存成功的路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mould);
		// Binds the @ViewInject fields and @OnClick handlers; the view fields stay null before
		// this call.
		ViewUtils.inject(this);
	}

	@OnClick(R.id.mould_more)
	public void click_more(View view) {
		QuickAction mQuickAction = new QuickAction(this, 1);
		for (int i = 0; i < names.length; i++) {
			// Each item's action ID equals its index, and the click handler uses pos to pick the
			// drawable from moulds.
			mQuickAction.addActionItem(new ActionItem(i, names[i]));
		}
		mQuickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						backgroud.setBackgroundResource(moulds[pos]);
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) title
								.getLayoutParams();
						// Side margins are 50dp; the first template puts the title 110dp from the
						// top and every other one 30dp, converted to pixels for the screen
						// density.
						int left = ScreenUtil.dip2px(MouldActivity.this, 50);
						if (pos == 0) {
							int top = ScreenUtil.dip2px(MouldActivity.this, 110);
							layoutParams.setMargins(left, top, left, 0);
							title.setLayoutParams(layoutParams);
						} else {
							int top = ScreenUtil.dip2px(MouldActivity.this, 30);
							layoutParams.setMargins(left, top, left, 0);
							title.setLayoutParams(layoutParams);
						}
					}
				});
		mQuickAction.show(view);
	}

	@OnClick(R.id.save)
	public void click_save(View view) {
		// The view is captured at its current on-screen size, so it must already be laid out; the
		// bitmap is then passed to zoomBitmap with 1024 by 1024.
		try {
			//将布局转为图片
			bitmap = Utils.convertViewToBitmap(mould,
					mould.getWidth(), mould.getHeight());
			bitmap = ImageUtils.zoomBitmap(bitmap, 1024, 1024);
			// HH is the 24-hour field, so a save at 14:05:09 gets the time part 140509.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String nameImg = format.format(new Date(System.currentTimeMillis()))+ ".jpg";
			// imgUrl is the send-image directory plus the timestamped name, set before the write.
			imgUrl=FileUtils.getSendImagePath() + nameImg;
			FileUtils.saveCapture(FileUtils.getSendImagePath(), nameImg, bitmap);
		} finally {
			// The finally block recycles the bitmap and returns a result and finishes even when
			// saving throws.
			bitmap.recycle();
			setToResult();
		}

	}
	
	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View view) {
		finish();
	}

	@OnClick(R.id.edit)
	public void click_edit(View view) {//编辑
		MyAlertDialog myAlertDialog = new MyAlertDialog(this) {
			@Override
			public void setColorAndSize(boolean model,int color,int size) {
				// model true restyles the title and false the content; the dialog closes after
				// applying the change.
				if (model) {
					title.setTextColor(color);
					title.setTextSize(size);
				} else {
					content.setTextColor(color);
					content.setTextSize(size);
				}
				dismiss();
			}
		};
		myAlertDialog.show();
	}

	/**
	 * Delivers imgUrl under RESULT_OK and closes the editor; it is called only after a save
	 * attempt.
	 */
	private void setToResult() {
		Intent intent = new Intent();
		intent.putExtra("imgUrl", imgUrl);
		setResult(RESULT_OK, intent);
		finish();
	}
}
