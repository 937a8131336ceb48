/*
 * Full-screen image viewer with save and share actions. The intent supplies a list of image paths
 * and a starting index, and the images are paged in a ViewPager through NoticeDialogPagerAdapter
 * using a BitmapUtils loader. The adapter reports each bitmap it loads through a callback into
 * map, keyed by page position. The page-change listener keeps item on the visible page, and saving
 * looks up map at item, so a page whose bitmap has not arrived yet only shows a loading toast.
 */
package com.zz.jyt.core.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.adapter.NoticeDialogPagerAdapter;
import com.zz.jyt.core.service.UmengShare;
import com.zz.jyt.util.FileUtils;
import com.zz.jyt.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NoticeDialogActivity extends BaseActivity {

    @ViewInject(R.id.imgviewpager)
    private ViewPager pager;
    @ViewInject(R.id.save_tv)
    private TextView save;

    @ViewInject(R.id.bt_fanhui)
    private Button fanhui;
    @ViewInject(R.id.img_dustbin)
    private ImageView share_img;
    @ViewInject(R.id.main_xiaoxi_head)
    private RelativeLayout head;


    private BitmapUtils bitmapUtils;
    private NoticeDialogPagerAdapter adapter;
    /**
     * This list is replaced by the intent extra in initData, and becomes null if the extra is
     * absent.
     */
    private ArrayList<String> imgPaths = new ArrayList<String>();
    private Intent intent;
    private int item;
    /**
     * Bitmaps keyed by page position; entries are only added, never removed, so every loaded
     * page's bitmap stays referenced while the activity lives.
     */
    private Map<Integer, Bitmap> map = new HashMap<Integer, Bitmap>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);
        // Stretches the window to match the parent in both width and height after the content is
        // set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//全屏
        // Injection must precede initData, because the annotated view fields stay null until it
        // runs.
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        // In this screen the shared header shows the save text and hides both the back button and
        // the share icon.
        fanhui.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        share_img.setVisibility(View.GONE);
        share_img.setImageResource(R.drawable.zhuanfa_big);
        bitmapUtils = new BitmapUtils(getApplicationContext());
        //设置加载默认图片
        bitmapUtils.configDefaultLoadingImage(R.drawable.defaultupian);
        //设置加载失败后显示的默认图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.defaultupian);

        intent = getIntent();
        imgPaths = intent.getStringArrayListExtra("imgPaths");
        adapter = new NoticeDialogPagerAdapter(NoticeDialogActivity.this, imgPaths, bitmapUtils);
        pager.setAdapter(adapter);
        // Defaults to 0 when no "item" extra is given. The same value is the opening page and the
        // index used by a save before any swipe.
        item = intent.getIntExtra("item", 0);
        pager.setCurrentItem(item);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps item equal to the visible page so that click_save picks that page's
                // bitmap.
                item = arg0;
            }
        });
        adapter.setSaveBitmapListener(new NoticeDialogPagerAdapter.saveBitmapListener() {
            @Override
            public void saveBitmap(int position, Bitmap bitmap) {
                map.put(position, bitmap);
            }
        });
    }

    @OnClick(R.id.save_tv)
    public void click_save(View v) {
        // A null bitmap means the adapter has not yet reported this page, so a loading message is
        // shown instead of saving.
        Bitmap mbitmap=map.get(item);
      if(mbitmap==null){
          ToastUtil.TextStringToast(NoticeDialogActivity.this,"图片加载中...",Toast.LENGTH_SHORT);
      }else{
          if (FileUtils.isSdcard()) {
              // The file name is the current time formatted as yyyyMMdd_hhmmss plus ".jpg", and
              // the toast shows the photo root path joined with that name.
              SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_hhmmss");
              String imgName = format.format(new Date(System.currentTimeMillis())) + ".jpg";
              String rootPath = FileUtils.getPhotoPath();
              FileUtils.saveTakePhoto(context, imgName, mbitmap);
              ToastUtil.TextStringToast(NoticeDialogActivity.this,"图片已保存至"+rootPath+imgName,Toast.LENGTH_SHORT);
          } else {
              ToastUtil.TextIntToast(NoticeDialogActivity.this,R.string.error_nosd_fail,Toast.LENGTH_SHORT);
          }
      }

    }
    @OnClick(R.id.img_dustbin)
    public void click_share(View v) {
        // A new UmengShare is built for each tap and opens its share panel at once.
        UmengShare umengshare=new UmengShare(NoticeDialogActivity.this);
        umengshare.openShare();
    }

}
