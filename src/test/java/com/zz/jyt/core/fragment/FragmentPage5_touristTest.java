/*
 * Tests the tourist chat page on a plain host screen. The page's list shows the chat room and
 * conversations entries. Its second row opens the chat room through RongIM, and a chat member the
 * device does not know gets a name looked up from the server by rcid.
 */
package com.zz.jyt.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.zz.jyt.TestSupport;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentPage5_touristTest {

	@Test
	public void theChatRoomRowOpensTheRoomAndOthersAreNamedByTheServer() {
		TestSupport.login("13800000003", "123456");
		FragmentActivity a = TestSupport.host(new FragmentPage5_tourist());
		List<String> texts = TestSupport.visibleTexts(a.getWindow().getDecorView());
		// The full text list is used as the failure message, so a missing entry shows what was
		// visible instead.
		assertTrue(texts.toString(), texts.contains("聊天室") && texts.contains("会话"));

		ListView lv = (ListView) a.findViewById(android.R.id.list);
		// The click goes through ListView.performItemClick with a freshly built view for position
		// 1 and id 1, which calls the page's item listener.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Conversation room = RongIM.getLastConversation();
		assertEquals(Conversation.ConversationType.CHATROOM, room.getConversationType());
		assertEquals("FreeChatRoom", room.getTargetId());
		assertEquals("聊天室", room.getConversationTitle());
		// a chat member unknown to the device is looked up by rcid
		assertEquals("李静", RongIM.getInstance().getUserInfo("rc10002").getName());
	}
}
