// Stand-in for RongIM (io.rong.imlib.model): a received message. The stand-in service never receives one.
package io.rong.imlib.model;

/**
 * The RongIM SDK's Message also carries its content and sent time.
 */
public class Message {

	private Conversation.ConversationType conversationType;
	private String targetId;
	private String senderUserId;

	public Message(Conversation.ConversationType conversationType, String targetId, String senderUserId) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.senderUserId = senderUserId;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getSenderUserId() {
		return senderUserId;
	}
}
