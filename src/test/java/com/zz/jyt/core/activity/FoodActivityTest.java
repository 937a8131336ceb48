/*
 * Follows the chat menu from row 3 of tab 1 into FoodActivity, then into the history conversation
 * list, and back again. A RongIM message from a class friend must mark the history row through
 * xiaoxi_paopao. Opening that conversation and then pausing and resuming the menu must clear the
 * mark, and row 2 must lead to AddressListActivity. clickRow and paopao both read the
 * android.R.id.list list, so the assertions rely on its row order: head row, history, address
 * list.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;
import com.zz.jyt.core.fragment.FragmentPage1;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FoodActivityTest {

	/**
	 * Returns the intent started by tapping row pos, or null when the tap starts nothing, which
	 * the head-row check relies on.
	 */
	private static Intent clickRow(FragmentActivity a, int pos) {
		return TestSupport.tap(a, (ListView) a.findViewById(android.R.id.list), pos);
	}

	@Test
	public void chatMenuOpensFromTab1AndAMessageMarksTheHistoryUntilRead() {
		TestSupport.login("13800000001", "123456");
		Intent chat = clickRow(TestSupport.host(new FragmentPage1()), 3); // 聊天对话
		assertEquals(FoodActivity.class.getName(), chat.getComponent().getClassName());

		ActivityController<FoodActivity> c = TestSupport.start(FoodActivity.class, chat);
		final FoodActivity menu = c.get();
		// The menu fills after an asynchronous load, so its texts are read only once
		// loading_layout is GONE.
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return menu.findViewById(R.id.loading_layout).getVisibility() == View.GONE;
			}
		});
		List<String> texts = TestSupport.visibleTexts(menu.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("会话", "历史会话", "聊天记录", "通讯录")));
		// the class friends are the chat's user info now
		assertEquals("李静", RongIM.getInstance().getUserInfo("rc10002").getName());

		// a message from 李静 arrives (MainActivity sets the listener after connecting): 历史会话 is marked
		DemoContext.getInstance().receiveMessage();
		// The message comes from rc10002, the id whose user info was just shown as 李静; settle lets
		// the posted UI update run before the mark is read.
		RongIM.receive(new Message(Conversation.ConversationType.PRIVATE, "rc10002", "rc10002"));
		TestSupport.settle();
		assertEquals(View.VISIBLE, paopao(menu));

		// Clears the recorded starts so that a null from row 0 can only come from that tap, not
		// from an intent left over from earlier.
		shadowOf(menu).clearNextStartedActivities();
		assertEquals(null, clickRow(menu, 0)); // the head row takes no tap
		Intent history = clickRow(menu, 1);
		ConversationListActivity list = TestSupport.start(ConversationListActivity.class, history).get();
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		assertEquals("李静", rows.getAdapter().getItem(0));
		// Clicks the first conversation, 李静, through the list's own item-click path, which the
		// getLastConversation check then confirms.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		assertEquals("rc10002", RongIM.getLastConversation().getTargetId());
		// The mark is read again only after a pause/resume cycle that follows opening the
		// conversation.
		c.pause().resume();
		assertEquals(View.GONE, paopao(menu));

		assertEquals(AddressListActivity.class.getName(), clickRow(menu, 2).getComponent().getClassName());
	}

	/**
	 * Builds a fresh view for row 1 from the adapter instead of reading the on-screen child, so
	 * the result follows the adapter's current data even if the list has not redrawn.
	 */
	private static int paopao(FoodActivity menu) {
		ListView lv = (ListView) menu.findViewById(android.R.id.list);
		return lv.getAdapter().getView(1, null, lv).findViewById(R.id.xiaoxi_paopao).getVisibility();
	}
}
