/*
 * Binds message rows in one of two layouts, picked once from the model string. "XXTZ" uses a
 * compact notice row that reports taps through itemClick. "BBDT", "MZSP", "KCB" and "GC" use a
 * feed row with author header, images, comments and flower, forward, comment and delete-or-report
 * actions. Those actions go to the OnDeleteListener set by setOnDeleteListener. Taps on the head
 * or name open FragmentPage_HisMessage. The adapter is also handed to ImagesLayout.addImages, and
 * its onClick opens NoticeDialogActivity. Each message's open flag records whether its comment
 * area is expanded, so the state survives row recycling.
 */
package com.zz.jyt.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zz.jyt.R;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.core.activity.NoticeDialogActivity;
import com.zz.jyt.core.fragment.FragmentPage_HisMessage;
import com.zz.jyt.domain.Comment;
import com.zz.jyt.domain.YMessage;
import com.zz.jyt.util.ImagesLayout;
import com.zz.jyt.util.StringUtils;
import com.zz.jyt.util.TimeUtil;
import com.zz.jyt.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MessageListAdapter extends BaseAdapter implements View.OnClickListener {
	
	private List<YMessage> messages;
	private Context context;
	private LayoutInflater mInflater;	

	private OnDeleteListener listener; 
	/**
	 * flag is 1 for the feed-row models and 2 for "XXTZ". It stays 0 for any other model.
	 */
	private int flag;
	private int count;  //保存当前图片点击位置
	private ArrayList<String> imgPaths;
	private Intent intent;

	private BitmapUtils bitmapUtils;
	private MyApplication myapp;
	/**
	 * authority is read once from MyApplication in init, so later changes there are not seen by
	 * this adapter.
	 */
	private String authority;
	private String model;
	private int screenWidth;
	
	public MessageListAdapter(Context context, 
			List<YMessage> messages,
			String model,
			int screenWidth) {
		super();
		this.context = context;
		this.messages = messages;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.myapp = (MyApplication) context.getApplicationContext();
		this.model = model;
		this.screenWidth = screenWidth;	
		init();
	}

	private void init(){
		authority = myapp.getAuthority();
		bitmapUtils = new BitmapUtils(context.getApplicationContext());	
		if(model.equals("BBDT") || model.equals("MZSP") || model.equals("KCB") || model.equals("GC")){
			flag = 1;
			
		}else if(model.equals("XXTZ")){
			flag = 2;
		}
		bitmapUtils.configDefaultLoadingImage(R.drawable.rytouxiang);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.rytouxiang);
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		count = position;
		final  ViewMessageHolder1 holder;		
		if (convertView == null) {
			// The layout is chosen only when a row is inflated. flag never changes after init, so
			// a recycled view's holder always matches the layout being bound.
			if(flag == 1){
				convertView = mInflater.inflate(R.layout.main_xxtz_list_item2, null);
			}else if(flag == 2){
				convertView = mInflater.inflate(R.layout.main_xxtz_list_item, null); 
			}
			holder = new ViewMessageHolder1(convertView, flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewMessageHolder1) convertView.getTag();
		}
		final YMessage message = messages.get(position);
		
		// 末尾的 <tag> 标签不显示在正文里，正文是 getLables 的最后一项
		List<String> labels = Utils.getLables(message.getMgcontent());
		final String content = labels.get(labels.size() - 1);
		StringUtils.setHyperlink(context, content, holder.content, myapp);
		holder.time.setText(TimeUtil.getTimeFormatText(message.getMgtime()));
		String belong = message.getUbelongname();
		// Group names and user names longer than six characters drop from text size 16 to 14; a
		// 7-character name gets 14.
		if(belong.length()>6){
			holder.type.setTextSize(14);
		}else{
			holder.type.setTextSize(16);
		}
		holder.type.setText(belong); 
		final List<String> imgUrls = message.getImgUrls();
		
		if(flag == 2){
			String Uname = message.getUname();
			if(Uname.length()>6){
				holder.name.setTextSize(14);
			}else{
				holder.name.setTextSize(16);
			}
			holder.name.setText(Uname);
			// In the notice row an image-only message shows the image count. This replaces the
			// empty text that setHyperlink put into the same field just above.
			if(content.equals("")){
				holder.content.setText("共有"+imgUrls.size()+"张图片");
			}
			holder.head.setScaleType(ImageView.ScaleType.FIT_XY);
			// In the notice row the head image is also the preview. It shows the first image in
			// its "ratio" variant when the message has images, and the author's portrait
			// otherwise.
			if(imgUrls.size() == 0){			
				bitmapUtils.display(holder.head, message.getUportrait());			
			}else{				
				bitmapUtils.display(holder.head, Utils.getTypeImgUrl(imgUrls.get(0), "ratio"));					
			}

			convertView.setClickable(true);
			convertView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					listener.itemClick(message);
				}
			});
		}else{
			// Visibility is taken from the message's open flag, because the recycled view may last
			// have shown another message.
			if(message.isOpen()){
				holder.comments.setVisibility(View.VISIBLE);
				holder.speak_again.setVisibility(View.VISIBLE);
				
			}else{
				holder.comments.setVisibility(View.GONE);
				holder.speak_again.setVisibility(View.GONE);
			}
			bitmapUtils.display(holder.head, message.getUportrait());
			holder.head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FragmentPage_HisMessage.open(((FragmentActivity) context).getSupportFragmentManager(), message, model);
				}
			});
			
			String Uname = message.getUname();
			if(Uname.length()>6){
				
				holder.name.setTextSize(14);
			}else{
				holder.name.setTextSize(16);
			}		
			holder.name.setText(Uname);  
			holder.name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FragmentPage_HisMessage.open(((FragmentActivity) context).getSupportFragmentManager(), message, model);
				}
			});  
			
			holder.comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The open flag is toggled on the message so the expanded state comes back
					// when the row is bound again. The views themselves are toggled from their
					// current visibility.
					message.setOpen(!message.isOpen());
					if(holder.comments.getVisibility() == View.GONE){
						holder.comments.setVisibility(View.VISIBLE);
						holder.speak_again.setVisibility(View.VISIBLE);
						
					}else{
						holder.comments.setVisibility(View.GONE);
						holder.speak_again.setVisibility(View.GONE);
					}
					
				}
			});
			holder.speak_again.setOnClickListener(new View.OnClickListener() {      
				
				@Override
				public void onClick(View v) {		
					// The message object is marked "PL" before it is handed to the listener for a
					// comment, and "JB" before a report. The listener receives these markers on
					// the same object the list holds.
					message.setModel("PL");
					listener.comment(position,message);
				}
			});
			holder.zhuanfa.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {  
					listener.zhuanfa(message);
				}
			});  
			holder.flower.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.zan(position,message);
				}
			}); 
			holder.delete.setTag(message.getMgid());
			holder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					// The label written by setDelete or setJubao decides at tap time whether this
					// tap deletes or reports.
					if(holder.delete_tv.getText().equals("删除")){
						listener.delete(message); 
					}else{
						message.setModel("JB");
						listener.jubao(message);	
					}	
				}
			});
			    
			if(imgUrls.size() == 0){
				
				holder.images.setVisibility(View.GONE);
			}else{
			
				List<String> imgUrls2 = new ArrayList<String>();
				// As in the notice row, a single image uses its "ratio" variant and several images
				// use their "thumbnail" variants.
				if(imgUrls.size() == 1){
					imgUrls2.add(Utils.getTypeImgUrl(imgUrls.get(0), "ratio"));
				}else{
					for(String imgUrl:imgUrls){
						imgUrls2.add(Utils.getTypeImgUrl(imgUrl, "thumbnail"));
					}
				}
				holder.images.setVisibility(View.VISIBLE);
				holder.images.removeAllViewsInLayout();	
				ImagesLayout.getInstance().addImages(context,
						holder.images, imgUrls2,this, position,screenWidth);
			}
			holder.zan.setText("送花("+message.getPraisecount()+")");
			final List<Comment> comments = message.getComments();
			// With no comments the comment area is hidden even when the message's open flag is
			// set, and the count reads "评论(0)".
			if(comments.size() == 0){
				holder.comments.setVisibility(View.GONE);
				holder.comments.removeAllViewsInLayout();
				holder.pinglun_tv.setText("评论(0)");         
			}else{
				holder.pinglun_tv.setText("评论("+comments.size()+")"); 
				holder.comments.removeAllViewsInLayout();
				
				ImagesLayout.getInstance().addComments(context,
						myapp, holder.comments,comments);  
			}
			// Delete rules. In GC only the author can delete. Elsewhere authority "1" can delete
			// any message; "2" can delete BBDT messages of utype "3" and their own; "3" and "4"
			// can delete only their own. Where deleting is not allowed the button reports instead.
			if(model.equals("GC")){
				if(message.getAuthorid().equals(myapp.getUserId_2())){
					holder.delete.setVisibility(View.VISIBLE);
					setDelete(holder.delete_img, holder.delete_tv);
				}else{
					setJubao(holder.delete_img, holder.delete_tv);
				}
			}else{
				if(authority.equals("1")){
					holder.delete.setVisibility(View.VISIBLE); 
					setDelete(holder.delete_img, holder.delete_tv);
				}else if(authority.equals("2")){
					if(model.equals("BBDT")&&message.getUtype().equals("3")){
						holder.delete.setVisibility(View.VISIBLE);
						setDelete(holder.delete_img, holder.delete_tv);
					}else if(message.getAuthorid().equals(myapp.getUserId_2())){
						holder.delete.setVisibility(View.VISIBLE);
						setDelete(holder.delete_img, holder.delete_tv);
					}else{
						setJubao(holder.delete_img, holder.delete_tv);
					}
				}else if(authority.equals("3")||authority.equals("4")){
					if(message.getAuthorid().equals(myapp.getUserId_2())){
						holder.delete.setVisibility(View.VISIBLE);
						setDelete(holder.delete_img, holder.delete_tv);
					}else{
						setJubao(holder.delete_img, holder.delete_tv);
					}
				}  
			}	
		}	
		return convertView;
	}	
	
	private void setDelete(ImageView img,TextView tv){
		img.setImageResource(R.drawable.dustbin_small);
		tv.setText("删除");
	}
	private void setJubao(ImageView img,TextView tv){
		img.setImageResource(R.drawable.jubao);
		tv.setText("举报");
	}
	
	
	@Override
	public void onClick(View v) {
		// The clicked view's tag must be an int array of {message position, image index}. A tag of
		// {2, 1} opens the images of message 2 and passes 1 as "item".
		int itemtag[] = (int[]) v.getTag();
		count = itemtag[0];
		int item = itemtag[1];
		intent = new Intent(context, NoticeDialogActivity.class);
		intent.putExtra("item", item);
		// putStringArrayListExtra needs an ArrayList, so the list from getImgUrls is cast; a
		// different List type would throw ClassCastException here.
		imgPaths = (ArrayList<String>) messages.get(count).getImgUrls();
		intent.putStringArrayListExtra("imgPaths", imgPaths);
		context.startActivity(intent);
	}
	
	public void setOnDeleteListener(OnDeleteListener listener){
		this.listener = listener;  
	}

	/**
	 * Receives every feed-row action. comment and zan also receive the row position along with the
	 * message.
	 */
	public interface OnDeleteListener {
		void delete(YMessage message);
		void jubao(YMessage message);
		void comment(int position,YMessage message);
		void zan(int position,YMessage message);
		void itemClick(YMessage message);
		void zhuanfa(YMessage message);
		
	}

}
