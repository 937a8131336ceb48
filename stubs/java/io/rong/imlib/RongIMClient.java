// Stand-in for RongIM (io.rong.imlib): the client of a messaging service that is not there. It
// answers as an idle service would: operations succeed, a message arrives only when RongIM.receive
// delivers one, and the conversation list holds the conversations opened on this device or started
// by a delivered message, each with its unread count; opening one reads it.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;

public class RongIMClient {

	public enum ErrorCode {
		UNKNOWN
	}

	public static abstract class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class OperationCallback {
		public abstract void onSuccess();

		public abstract void onError(ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	private static final RongIMClient instance = new RongIMClient();
	/**
	 * The list is kept only in memory, so it is empty after a restart; the RongIM SDK keeps
	 * conversations in local storage.
	 */
	private final List<Conversation> conversations = new ArrayList<Conversation>();

	public static RongIMClient getInstance() {
		return instance;
	}

	// callbacks come on the main looper, as the service's do
	private static void success(final OperationCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}

	/**
	 * Like the chat room calls, this only reports success: nothing reaches a server and onError is
	 * never called, unlike the RongIM SDK.
	 */
	public void syncGroup(List<Group> groups, OperationCallback callback) {
		success(callback);
	}

	public void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
		success(callback);
	}

	public void quitChatRoom(String chatRoomId, OperationCallback callback) {
		success(callback);
	}

	/** 最近的会话在前 */
	public synchronized List<Conversation> getConversationList() {
		return new ArrayList<Conversation>(conversations);
	}

	/** 各会话未读数之和 */
	public synchronized int getTotalUnreadCount() {
		int n = 0;
		for (Conversation c : conversations) {
			n += c.getUnreadMessageCount();
		}
		return n;
	}

	/** A delivered message: its conversation (titled title if new) goes first with one more unread. */
	public synchronized void received(Message message, String title) {
		Conversation c = remove(message.getConversationType(), message.getTargetId());
		if (c == null) {
			c = new Conversation(message.getConversationType(), message.getTargetId(), title);
		}
		c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
		conversations.add(0, c);
	}

	/** Puts the conversation first, replacing the one with the same type and target. */
	public synchronized void addConversation(Conversation c) {
		remove(c.getConversationType(), c.getTargetId());
		conversations.add(0, c);
	}

	/** Takes the conversation with this type and target out of the list; null if there is none. */
	private Conversation remove(Conversation.ConversationType type, String targetId) {
		for (int i = 0; i < conversations.size(); i++) {
			Conversation o = conversations.get(i);
			if (o.getConversationType() == type && o.getTargetId().equals(targetId)) {
				return conversations.remove(i);
			}
		}
		return null;
	}
}
