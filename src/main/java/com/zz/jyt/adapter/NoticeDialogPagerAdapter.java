/*
 * Pages through image paths in full-screen PhotoViews for NoticeDialogActivity. When a page's
 * bitmap loads, it is set on the PhotoView and reported with its page index to the
 * saveBitmapListener. The context must be a NoticeDialogActivity, because the photo's exit action
 * casts it and finishes it. setSaveBitmapListener must be called before the first image finishes
 * loading. Each page stays in views from instantiateItem until destroyItem.
 */
package com.zz.jyt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.zz.jyt.core.activity.NoticeDialogActivity;
import com.zz.jyt.view.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class NoticeDialogPagerAdapter extends PagerAdapter {

    private saveBitmapListener listener;
    private ArrayList<String> imgPaths;
    private BitmapUtils bitmapUtils;
    public Bitmap mbitmap;
    /**
     * Every page created is appended here, and destroyItem takes it out again.
     */
    private List<View> views=new ArrayList<View>();
    private Context context;


    public NoticeDialogPagerAdapter(Context context, ArrayList<String> imgPaths, BitmapUtils bitmapUtils) {
        this.imgPaths = imgPaths;
        this.bitmapUtils = bitmapUtils;
        this.context = context;
    }

    @Override
    public int getCount() {
        return imgPaths.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page be rebuilt on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        final PhotoView photoView=new PhotoView(container.getContext());
        photoView.setOnClickPhotoExit(new PhotoView.OnClickPhotoExit() {
            @Override
            public void doFinish() {
                NoticeDialogActivity activity= (NoticeDialogActivity) context;
                activity.finish();
            }
        });
        views.add(photoView);
        // With a callback given, onLoadCompleted puts the bitmap on the PhotoView itself and then
        // reports it with the page position; the third page reports position 2.
        bitmapUtils.display(photoView, imgPaths.get(position), new BitmapLoadCallBack<View>() {
            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                if(photoView!=null){
                    photoView.setImageBitmap(bitmap);
                    listener.saveBitmap(position,bitmap);

                }
            }
            // A failed load leaves the page empty and does not call the listener.
            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {
            }
        });

        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        views.remove(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The PhotoView returned by instantiateItem is itself the page key.
        return view == object;
    }
    public void setSaveBitmapListener(saveBitmapListener listener){
        this.listener=listener;
    }
    public interface saveBitmapListener{
        void saveBitmap(int i,Bitmap bitmap);
    }

}
