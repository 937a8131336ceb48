/*
 * Drives the contacts tree against the seeded backend data. The first test checks folding a group,
 * filtering by pinyin and by characters, and that a checked person is still checked after the
 * filter is cleared and the tree reloads. It also checks that confirming opens a private RongIM
 * chat, and that confirming with nobody checked opens nothing. The second test checks that filter
 * text typed during a reload, and a view rebuilt on the same fragment, both end up showing the
 * whole tree.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {

	/** The rows the tree list shows, one text each. */
	private static List<String> rows(ListView lv) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			texts.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.child_tv)).getText().toString());
		}
		return texts;
	}

	@Test
	public void groupsAndPeopleShowTheFilterNarrowsAndACheckedPersonGetsAPrivateChat() {
		// This account and the contacts listed below come from the backend's seed data.
		TestSupport.login("13800000001", "123456");
		final AddressListActivity a = TestSupport.start(AddressListActivity.class, null).get();
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.loading_layout).getVisibility() == View.GONE;
			}
		});
		ListView lv = (ListView) a.findViewById(android.R.id.list);
		// Groups are followed by their people; 张敏 and 李静 are members of more than one group, so
		// they appear twice.
		assertEquals("[阳光幼儿园, 李静, 张敏, 教委园长热线, 赵强, 地区学校园长, 张敏, 大一班, 李静, 陈刚]", rows(lv).toString());

		// a group row folds and unfolds
		lv.performItemClick(lv.getAdapter().getView(3, null, lv), 3, 3);
		assertEquals("[阳光幼儿园, 李静, 张敏, 教委园长热线, 地区学校园长, 张敏, 大一班, 李静, 陈刚]", rows(lv).toString());

		((TextView) a.findViewById(R.id.filter_edit)).setText("chen");
		assertEquals("[查找到的联系人, 陈刚]", rows(lv).toString());
		((TextView) a.findViewById(R.id.filter_edit)).setText("静");
		// Both 李静 rows in the tree match.
		assertEquals("[查找到的联系人, 李静, 李静]", rows(lv).toString());

		((TextView) a.findViewById(R.id.filter_edit)).setText("陈");
		// Row 1 is the first result after the header.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.child_iv).performClick(); // check 陈刚
		// clearing the filter reloads the tree: 陈刚 stays checked
		((TextView) a.findViewById(R.id.filter_edit)).setText("");
		final ListView tree = lv;
		TestSupport.waitUntil(() -> rows(tree).size() == 10);
		// Row 9 of the reloaded tree is 陈刚.
		assertEquals(R.drawable.check_box_true, check(lv, 9));
		a.findViewById(R.id.address_queding).performClick();
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Conversation c = RongIM.getLastConversation();
				// rc10005 is the chat id the backend gives 陈刚.
				return c != null && c.getTargetId().equals("rc10005");
			}
		});
		assertEquals("陈刚", RongIM.getLastConversation().getConversationTitle());
		assertEquals(Conversation.ConversationType.PRIVATE, RongIM.getLastConversation().getConversationType());

		// unchecking the reloaded 陈刚 leaves nobody chosen: confirm starts nothing
		Conversation chat = RongIM.getLastConversation();
		lv.getAdapter().getView(9, null, lv).findViewById(R.id.child_iv).performClick();
		assertEquals(R.drawable.check_box_false, check(lv, 9));
		a.findViewById(R.id.address_queding).performClick();
		TestSupport.settle();
		// assertSame shows that no new conversation was opened.
		assertSame(chat, RongIM.getLastConversation());
	}

	@Test
	public void typingDuringAReloadAndAViewBuiltAgainShowTheWholeTree() throws Exception {
		TestSupport.login("13800000001", "123456");
		final AddressListActivity a = TestSupport.start(AddressListActivity.class, null).get();
		TestSupport.waitUntil(() -> a.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		final ListView lv = (ListView) a.findViewById(android.R.id.list);
		String all = rows(lv).toString();
		TextView filter = (TextView) a.findViewById(R.id.filter_edit);
		filter.setText("陈");
		// clearing starts a reload; "陈" is typed again while it waits for the server
		synchronized (TestSupport.server().store()) {
			filter.setText("");
			// Gives the reload time to reach the server before "陈" is typed again.
			Thread.sleep(300);
			filter.setText("陈");
		}
		TestSupport.waitUntil(() -> rows(lv).size() >= 10);
		// The test expects the whole tree, not the filtered rows.
		assertEquals(all, rows(lv).toString());

		// the page's view is taken down and built again on the same fragment
		Fragment page = a.getSupportFragmentManager().findFragmentById(R.id.food_content);
		// Detaching and attaching tears the page's view down and builds it again on the same
		// fragment instance, which has to reload and show everything.
		a.getSupportFragmentManager().beginTransaction().detach(page).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		a.getSupportFragmentManager().beginTransaction().attach(page).commit();
		TestSupport.waitUntil(() -> a.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		assertEquals(all, rows((ListView) a.findViewById(android.R.id.list)).toString());
	}

	/** The picture that row pos's check box shows. */
	private static int check(ListView lv, int pos) {
		// The check box state is read from the resource id of its drawable.
		ImageView iv = (ImageView) lv.getAdapter().getView(pos, null, lv).findViewById(R.id.child_iv);
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}
}
