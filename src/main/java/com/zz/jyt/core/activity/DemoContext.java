/*
 * Process-wide singleton holding the data RongIM asks for while showing conversations: a group map
 * keyed by group id, a friend list searched by user id, and a shared HttpUtils. The setters
 * install providers that read these fields at lookup time. receiveMessage turns every incoming
 * message into a send_noread_message broadcast. init must run before any message arrives, because
 * the broadcast is sent through the stored context.
 */
package com.zz.jyt.core.activity;

import java.util.ArrayList;
import java.util.HashMap;

import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.HttpUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * 会话相关的全局数据：网络请求、群组和好友信息
 */
public class DemoContext {

	private static DemoContext mDemoContext = new DemoContext();
	private static HttpUtils http = new HttpUtils();

	private Context mContext;
	/**
	 * setGroupMap replaces this map as a whole. The provider reads the field on each lookup, so a
	 * new map takes effect without installing the provider again.
	 */
	private HashMap<String, Group> groupMap = new HashMap<String, Group>();
	private ArrayList<UserInfo> friends = new ArrayList<UserInfo>();

	public static DemoContext getInstance() {
		return mDemoContext;
	}

	public static HttpUtils getHttp() {
		return http;
	}

	public void init(Context context) {
		mContext = context;
	}

	public void setGroupMap(HashMap<String, Group> groupMap) {
		this.groupMap = groupMap;
	}

	/**
	 * 会话界面按群组id取群组信息
	 */
	public void setGroupInfoProvider() {
		RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
			@Override
			public Group getGroupInfo(String groupId) {
				// An unknown group id gives null.
				return groupMap.get(groupId);
			}
		}, true);
	}

	/**
	 * 会话界面按用户id取好友信息
	 */
	public void setFriends(ArrayList<UserInfo> friends) {
		this.friends = friends;
		// Each call installs a new provider. It reads the field through DemoContext.this, so it
		// always sees the latest list.
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
			@Override
			public UserInfo getUserInfo(String userId) {
				// Linear search where the first friend with a matching id wins. A duplicate id
				// returns the earlier entry.
				for (UserInfo info : DemoContext.this.friends) {
					if (info.getUserId().equals(userId))
						return info;
				}
				return null;
			}
		}, true);
	}

	/**
	 * 收到新消息时通知各界面刷新未读提示
	 */
	public void receiveMessage() {
		RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
			@Override
			public boolean onReceived(Message message, int left) {
				Intent intent = new Intent("send_noread_message");
				// The extra named content carries the sender's user id, not the message body.
				intent.putExtra("content", message.getSenderUserId());
				mContext.sendBroadcast(intent);
				return false;
			}
		});
	}
}
