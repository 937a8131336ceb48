/*
 * Fills a grid of image cells from a list of paths. The entry "add" draws the local add picture.
 * Every other entry shows a placeholder and is then loaded through xUtils BitmapUtils, which uses
 * the same placeholder while loading and when the load fails. A list with exactly one entry shows
 * only the add picture, whatever that entry holds.
 */
package com.zz.jyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.zz.jyt.R;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

    private ArrayList<String> imgPaths;
    private LayoutInflater inflater;
    private Context context;
    private BitmapUtils bitmapUtils;

    public ImageAdapter(Context context, ArrayList<String> imgPaths) {
        this.context = context;
        this.imgPaths = imgPaths;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bitmapUtils=new BitmapUtils(context.getApplicationContext());
        bitmapUtils.configDefaultLoadingImage(R.drawable.defaultupian);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.defaultupian);
    }

    @Override
    public int getCount() {
        return imgPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imgPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holer;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.gridview_item_layout,null);
            holer=new ViewHolder();
            holer.img= (ImageView) convertView.findViewById(R.id.gridview_item_img);
            convertView.setTag(holer);
        }else {
            holer= (ViewHolder) convertView.getTag();
        }

        // The scale type is set on every bind, so each cell, new or recycled, is cropped to fill
        // its grid slot.
        holer.img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if(imgPaths.size()==1){
        	holer.img.setImageResource(R.drawable.add_img);
        }else{
        	// Only the literal string "add" is treated as the add tile; any other string is handed
        	// to BitmapUtils as an image path.
        	if(imgPaths.get(position).equals("add")){
                holer.img.setImageResource(R.drawable.add_img);   
        	}else{
        		// The placeholder is set before display so that a recycled cell does not keep
        		// showing the previous position's image while the new one loads.
        		holer.img.setImageResource(R.drawable.defaultupian);  
        		bitmapUtils.display(holer.img, imgPaths.get(position));
        	}	
        }

        return convertView;
    }
    class ViewHolder{
        public ImageView  img;
    }
}
