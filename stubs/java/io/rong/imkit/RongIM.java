// Stand-in for RongIM (io.rong.imkit): the chat kit of a messaging service that is not there.
// Nothing is sent. connect accepts the tokens the backend issues ("<rcid>@..."); opening a
// chat records it (getLastConversation) and puts it in the client's conversation list (read).
// receive() is where the service would push a message: it counts as unread and goes to the
// receive listener.
package io.rong.imkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface GroupInfoProvider {
		Group getGroupInfo(String groupId);
	}

	private static final String TAG = "RongIM";
	private static RongIM instance;
	private static UserInfoProvider userInfoProvider;
	private static GroupInfoProvider groupInfoProvider;
	private static RongIMClient.OnReceiveMessageListener receiveMessageListener;
	private static volatile Conversation lastConversation;
	private static int discussionCount;
	private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();

	public static void init(Context context) {
		if (instance == null) {
			instance = new RongIM();
		}
	}

	public static RongIM getInstance() {
		return instance;
	}

	public static void connect(String token, final RongIMClient.ConnectCallback callback) {
		// A token without "@" after its first character gives onTokenIncorrect and any other gives
		// onSuccess. onError is never called here, while the RongIM SDK reports connection
		// failures through it.
		final int at = token == null ? -1 : token.indexOf('@');
		final String userId = at > 0 ? token.substring(0, at) : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (userId == null) {
					callback.onTokenIncorrect();
				} else {
					callback.onSuccess(userId);
				}
			}
		});
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		// isCacheUserInfo is ignored and provider results are never cached here; the RongIM SDK
		// caches them when it is true.
		userInfoProvider = provider;
	}

	public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
		groupInfoProvider = provider;
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		receiveMessageListener = listener;
	}

	/** 服务推来一条消息：所在会话未读数加一，再交给接收监听 */
	public static void receive(Message message) {
		UserInfo sender = instance == null ? null : instance.getUserInfo(message.getSenderUserId());
		RongIMClient.getInstance().received(message, sender == null ? message.getTargetId() : sender.getName());
		if (receiveMessageListener != null) {
			receiveMessageListener.onReceived(message, 0);
		}
	}

	/** 最近打开的会话 */
	public static Conversation getLastConversation() {
		return lastConversation;
	}

	public synchronized void refreshUserInfoCache(UserInfo userInfo) {
		userInfoCache.put(userInfo.getUserId(), userInfo);
	}

	/** The cached user, else the one the provider gives (null if neither has it). */
	public UserInfo getUserInfo(String userId) {
		synchronized (this) {
			if (userInfoCache.containsKey(userId)) {
				return userInfoCache.get(userId);
			}
		}
		return userInfoProvider == null ? null : userInfoProvider.getUserInfo(userId);
	}

	public RongIMClient getRongIMClient() {
		return RongIMClient.getInstance();
	}

	public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
		// This only records and logs the conversation; the RongIM SDK opens its conversation
		// screen.
		Conversation c = new Conversation(type, targetId, title);
		RongIMClient.getInstance().addConversation(c);
		lastConversation = c;
		Log.i(TAG, "open " + type + " " + targetId + " " + title);
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
	}

	public void startDiscussionChat(Context context, String discussionId, String title) {
		startConversation(context, Conversation.ConversationType.DISCUSSION, discussionId, title);
	}

	/** Creates a discussion with these members and opens it. */
	public void createDiscussionChat(Context context, List<String> userIds, String title) {
		// userIds are ignored and the id is made locally; the RongIM SDK creates the discussion
		// with them on its server.
		String id;
		synchronized (RongIM.class) {
			id = "discussion" + (++discussionCount);
		}
		startDiscussionChat(context, id, title);
	}
}
