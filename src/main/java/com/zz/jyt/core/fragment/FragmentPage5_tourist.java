/*
 * Shows a one-row list for a chat room and leaves the chat itself to RongIM. onCreate fills the
 * row's name and detail and takes the group list from the application. onCreateView binds them to
 * the adapter and registers a user-info provider with RongIM. Tapping the row joins "FreeChatRoom"
 * and opens its chat room conversation. Every resume, including the return from that conversation,
 * asks RongIM to quit the room.
 */
package com.zz.jyt.core.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zz.jyt.R;
import com.zz.jyt.adapter.AnimalList1Adapter;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.domain.UserInfor;
import com.zz.jyt.net.ContactCmuAndResult;
import com.zz.jyt.util.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/******
 * 游客聊天  
 */
public class FragmentPage5_tourist extends ListFragment{

	
	@ViewInject(R.id.main_head_title)
	private TextView title;
	@ViewInject(R.id.no_result_tv)
	private TextView no_result;
	@ViewInject(R.id.no_result_layout)
	private RelativeLayout no_result_layout;
	
	private AnimalList1Adapter adapter=null;
	/**
	 * names and details are parallel lists read by the adapter, where entry i of each describes
	 * row i; onCreate adds the one chat room entry.
	 */
	private List<String> names=new ArrayList<String>();
	private List<String> details=new ArrayList<String>();
	private SharedPreferences sp;    //用户信息 (包含头像,姓名信息)
	private List<Group> groups=new ArrayList<Group>();
	
	private MyApplication myapp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapp=(MyApplication)getActivity().getApplicationContext();
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		names.add("聊天室");
		details.add("自注册用户聊天室");
		// Replaces the empty list with the application's groups, so the adapter built in
		// onCreateView receives them.
		groups=myapp.getUserCR().getGroups();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		View v=inflater.inflate(R.layout.main_fragment_1, container, false);
		ViewUtils.inject(this, v);
		title.setText(R.string.main_huihua);
		adapter = new AnimalList1Adapter(getActivity(), names, details, groups,false);
		setListAdapter(adapter);
		setTourists();
		return v;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

 		// The join is requested before the conversation opens; MyOperationCallback ignores both
 		// outcomes, so a failed join is not reported here.
 		RongIMClient.getInstance().joinChatRoom("FreeChatRoom", 0, new MyOperationCallback());
		RongIM.getInstance().startConversation(getActivity(), 
				Conversation.ConversationType.CHATROOM, "FreeChatRoom", "聊天室");

	}
	
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// This also runs on the first display, before any join, and its result is ignored as well.
		RongIM.getInstance().getRongIMClient().quitChatRoom("FreeChatRoom", new MyOperationCallback());
	}
	
	
	private class MyOperationCallback extends RongIMClient.OperationCallback {
		@Override
		public void onSuccess() {
		}
		
		@Override
		public void onError(RongIMClient.ErrorCode errorCode) {
			
		}
	}


	
	
	
	/************以下开始设置显示用户头像***********************/

	public void setTourists() {
		/**
		 * 设置用户信息的提供者，供 RongIM 调用获取用户名称和头像信息。
		 *
		 */
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

			@Override
			public UserInfo getUserInfo(String userId) {
				return getTouristById(userId);

			}
		}, true);

	}


	public UserInfo getTouristById(String rcid){	
		UserInfo userInfoReturn;
		// Only the signed-in user, whose id is stored under "userid", is answered locally, with
		// the name from Utils.getUname and the stored "portrait" value. Any other id is looked up
		// with ContactCmuAndResult, and its name comes from Utils.getName.
		if(rcid.equals(sp.getString("userid", ""))){
			userInfoReturn=new UserInfo(rcid,Utils.getUname(getActivity()),Uri.parse(sp.getString("portrait", "")));
		}else{
			UserInfor userInfor=ContactCmuAndResult.getUserInfor(rcid,myapp);
			userInfoReturn=new UserInfo(rcid,Utils.getName(userInfor),Uri.parse(userInfor.getPortrait()));									
		}		
		return userInfoReturn;
	}

}
