/*
 * Shows history entries, each row holding a date header and a stack of message views. The row view
 * and its HisMessageHolder are recycled through the view tag, but the message views inside
 * holder.park are cleared and inflated again on every getView, so no per-message view moves
 * between positions. Each message view shows its text, or an image count, above an image strip
 * laid out by ImagesLayout. Taps on a message view go to the ClickListener given through
 * setClickListener.
 */
package com.zz.jyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zz.jyt.R;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.domain.HisMessage;
import com.zz.jyt.domain.YMessage;
import com.zz.jyt.util.ImagesLayout;
import com.zz.jyt.util.TimeUtil;
import com.zz.jyt.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史消息列表
 */
public class HisMessageListAdapter extends BaseAdapter
{

	private List<HisMessage> hismsgs;
	private Context context;
	private LayoutInflater mInflater = null;
	/**
	 * One LayoutParams object is shared by every message view added to a row: it fills width and
	 * height and has a 10-pixel top margin.
	 */
	private LayoutParams params;
	/**
	 * messageView, content_tv and ll are scratch references that every pass of the loop in getView
	 * reassigns, so after a bind they point only at the last message built.
	 */
	private View messageView;
	private TextView content_tv;
	private LinearLayout ll;
	private ClickListener listener;
	private int screenWidth;
	private MyApplication  myapp;
	
	public HisMessageListAdapter(Context context,
			List<HisMessage> hismsgs,
			int screenWidth,
			MyApplication myapp) {
		super();
		this.context = context;
		this.hismsgs = hismsgs;
		this.screenWidth = screenWidth;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.myapp = myapp;
		params = new LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT);
		params.setMargins(0, 10, 0, 0);
	}

	@Override
	public int getCount() {
		return hismsgs.size();
	}

	@Override
	public Object getItem(int position) {
		return hismsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HisMessageHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.main_list_history_item, null);
			holder = new HisMessageHolder(convertView);
            convertView.setTag(holder);
          } else {
            holder = (HisMessageHolder) convertView.getTag();
          }
		final HisMessage hismsg = hismsgs.get(position);
		String time = TimeUtil.getFormatParkTime(hismsg.getTime());   
		// A formatted time that contains "天" goes whole into the day field and the month field is
		// hidden. Any other form is split on a comma into month and day, so "3,15" gives day "15"
		// and month "3月". That form must contain a comma, or times[1] is out of range.
		if(time.contains("天")){
			holder.month_tv.setVisibility(View.GONE);
			holder.day_tv.setText(time);
		}else{
			holder.month_tv.setVisibility(View.VISIBLE);
			String times[] = time.split(",");
			holder.day_tv.setText(times[1]);
			holder.month_tv.setText(times[0]+"月");
		}
		// Clearing first keeps a recycled row from showing the previous position's messages next
		// to the new ones.
		if(holder.park.getChildCount()>0){
			holder.park.removeAllViewsInLayout();
		}
		for(int k=0;k< hismsg.getMsgs().size(); k++){
			messageView = mInflater.inflate(R.layout.main_xiaoxi_history_message_item, null);
			content_tv = (TextView) messageView.findViewById(R.id.xiaoxi_park_message);	
			ll = (LinearLayout) messageView
					.findViewById(R.id.xiaoxi_park_image);
			final YMessage message = hismsg.getMsgs().get(k);
			String content = message.getMgcontent();
			List<String> imgUrls = message.getImgUrls();
			List<String> labels = Utils.getLables(content);
			// The last label from getLables is the body text. An empty body means the message has
			// only images, so the count is shown instead: three URLs give "共有3张图片".
			String content1 = labels.get(labels.size()-1);
			if(content1.equals("")){
				content_tv.setText("共有"+imgUrls.size()+"张图片");
			}else{
				content_tv.setText(Utils.convertNormalStringToSpannableString(context, content1, true,myapp));
			}    
			if(imgUrls.size() == 0){
				
				ll.setVisibility(View.GONE);
			}else{
				
				List<String> imgUrls2 = new ArrayList<String>();
				// A single image is requested in its "ratio" variant and several images in their
				// "thumbnail" variants. The row position and message index k are passed to
				// addHistoryImages along with the URLs.
				if(imgUrls.size() == 1){
					imgUrls2.add(Utils.getTypeImgUrl(imgUrls.get(0), "ratio"));
				}else{
					for(String imgUrl:imgUrls){
						imgUrls2.add(Utils.getTypeImgUrl(imgUrl, "thumbnail"));
					}
				}
				ll.removeAllViewsInLayout();	
				ImagesLayout.getInstance().addHistoryImages(context, 
						ll, imgUrls2, position, k, screenWidth);
			}
			messageView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					
					// listener is read at tap time, so setClickListener must have been called
					// before any message view is tapped.
					listener.click(message);
				}
			});
			
			holder.park.addView(messageView, params);
		}
		return convertView;
	}
	
	public void setClickListener(ClickListener listener){
		this.listener = listener;
	}
	
	public interface ClickListener{
		void click(YMessage message);
	}

}
