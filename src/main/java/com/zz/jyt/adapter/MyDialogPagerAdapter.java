/*
 * Pages through image paths in full-screen PhotoViews, each loaded by the BitmapUtils passed in. A
 * page is added to the pager container when it is instantiated and removed when it is destroyed.
 * The photo's exit action finishes the host, so the context given to the constructor must be a
 * DialogActivity.
 */
package com.zz.jyt.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.BitmapUtils;
import com.zz.jyt.core.activity.DialogActivity;
import com.zz.jyt.view.PhotoView;

import java.util.ArrayList;

public class MyDialogPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> imgPaths;
    private BitmapUtils bitmapUtils;

    public MyDialogPagerAdapter(Context context, ArrayList<String> imgPaths, BitmapUtils bitmapUtils) {
        this.context = context;
        this.imgPaths = imgPaths;
        this.bitmapUtils = bitmapUtils;
    }

    @Override
    public int getCount() {
        return imgPaths.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as changed on
        // notifyDataSetChanged and rebuild it, so edits to imgPaths show up.
        return POSITION_NONE;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        PhotoView photoView=new PhotoView(container.getContext());
        photoView.setOnClickPhotoExit(new PhotoView.OnClickPhotoExit() {
            @Override
            public void doFinish() {
                DialogActivity activity= (DialogActivity) context;
                activity.finish();
            }
        });

        // The path at this position is loaded into the new PhotoView by the shared BitmapUtils.
        bitmapUtils.display(photoView, imgPaths.get(position));

        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The PhotoView returned by instantiateItem is itself the page key, so a view and a key
        // match only when they are the same object.
        return view == object;
    }
}
