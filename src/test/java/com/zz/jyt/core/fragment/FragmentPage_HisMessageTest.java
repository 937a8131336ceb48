/*
 * Tests the history page that lists one author's messages, grouped by day. The header shows the
 * author, the number of messages and the flowers received; pulling up loads ten more each time,
 * pulling down refreshes, and the list is restored on return from a detail or from moments. open
 * hosts the page with the arguments it reads; messages() adds up the messages over all day groups,
 * because each adapter item is a day, not a message. add puts extra messages into the server store
 * before the page loads them.
 */
package com.zz.jyt.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;
import com.zz.jyt.core.activity.BabyActivityActivity;
import com.zz.jyt.domain.HisMessage;
import com.zz.jyt.domain.YMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class FragmentPage_HisMessageTest {
	/**
	 * host and lv are set by open or by a test that starts its own screen; lv is read again after
	 * navigation replaces the list view.
	 */
	private FragmentActivity host;
	private ListView lv;

	@Test
	public void historyShowsCountAndFlowersAndLoadMoreBringsTheNextPage() {
		// 给园长再添 21 条通知，历史至少有 3 页
		for (int i = 0; i < 21; i++)
			add("XXTZ", "10003", "历史" + i, i);
		// total counts the author's messages of every type except GC, while score adds up praise
		// across all types, GC included.
		int total = 0, score = 0;
		for (Store.Message m : TestSupport.server().store().messages) {
			total += m.authorid.equals("10003") && !m.mgtype.equals("GC") ? 1 : 0;
			score += m.authorid.equals("10003") ? m.praisecount : 0;
		}
		open("XXTZ", "10003");
		TestSupport.waitUntil(() -> messages() == 10);
		// The first child is the header row, which must show the uname passed in open, the message
		// count and the flower sum.
		assertTrue(TestSupport.visibleTexts(lv.getChildAt(0)).containsAll(
				java.util.Arrays.asList("张敏园长", String.valueOf(total), String.valueOf(score))));
		// Each pull-up adds up to ten messages: page 2 expects min(total, 20) and page 3
		// min(total, 30); the 21 added messages push total past 20.
		for (int page = 2; page <= 3; page++) {
			final int expect = Math.min(total, page * 10);
			FragmentPage_xxtzTest.loadMore(host, lv);
			TestSupport.waitUntil(() -> messages() == expect);
		}
	}

	@Test
	public void refreshAfterAnEmptyFirstLoadShowsWhatCameSince() {
		// 教委没有在广场发过消息
		open("GC", "10004");
		final TextView none = (TextView) host.findViewById(R.id.no_result_tv);
		// An empty first load shows the no-result text instead of a list.
		TestSupport.waitUntil(() -> none.isShown() && none.getText().toString().equals("没有可用的内容..."));
		add("GC", "10004", "教委也来广场了", 0);
		// A downward pull of 300 on refresh_view refreshes the page; the message added after the
		// empty load must now appear.
		TestSupport.pull(host.findViewById(R.id.refresh_view), 300);
		TestSupport.waitUntil(() -> messages() == 1);
		assertEquals(View.GONE, host.findViewById(R.id.no_result_layout).getVisibility());
	}

	@Test
	public void backFromAMessagesDetailShowsTheHistoryAgain() {
		// 李静老师的消息不到一页：上拉只提示没有更多
		open("XXTZ", "10002");
		TestSupport.waitUntil(() -> messages() > 0);
		final int shown = messages();
		// With less than one page, pulling up loads nothing new; the count stays at shown.
		FragmentPage_xxtzTest.loadMore(host, lv);
		TestSupport.settle();
		((ViewGroup) lv.getChildAt(1).findViewById(R.id.xiaoxi_park)).getChildAt(0).performClick();
		TestSupport.settle();
		assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.food_content) instanceof FragmentPage_xxtz_detail);

		host.onBackPressed();
		TestSupport.waitUntil(() -> host.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		// Going back rebuilds the history view, so the list is read again and must hold the same
		// number of messages as before.
		lv = (ListView) host.findViewById(R.id.lv);
		assertEquals(shown, messages());
		assertEquals(View.GONE, host.findViewById(R.id.no_result_layout).getVisibility());
		// Scrolling to the top brings back the header row showing the uname from the arguments.
		lv.setSelection(0);
		TestSupport.settle();
		assertTrue(TestSupport.visibleTexts(lv.getChildAt(0)).contains("张敏园长"));
	}

	@Test
	public void anAuthorsNameInTheMomentsListOpensTheirHistoryAndBackReturns() {
		TestSupport.login("13800000001", "123456");
		host = TestSupport.start(BabyActivityActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BabyActivityActivity.class)).get();
		final ListView moments = (ListView) host.findViewById(R.id.lv);
		TestSupport.waitUntil(() -> moments.getChildCount() > 1);
		// The first message row comes right after the header views; its author is the one whose
		// history should open.
		final YMessage first = (YMessage) moments.getAdapter().getItem(moments.getHeaderViewsCount());
		moments.getChildAt(moments.getHeaderViewsCount()).findViewById(R.id.xxtz_item_name).performClick();
		TestSupport.settle();
		lv = (ListView) host.findViewById(R.id.lv);
		// The expected count comes from the store: the author's messages other than GC, capped at
		// one page of 10.
		long written = TestSupport.server().store().messages.stream()
				.filter(m -> m.authorid.equals(first.getAuthorid()) && !m.mgtype.equals("GC")).count();
		TestSupport.waitUntil(() -> messages() == Math.min(written, 10));
		assertTrue(TestSupport.visibleTexts(lv.getChildAt(0)).contains(first.getUname()));
		// Every message in every day group must come from that author, headers skipped.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++)
			for (YMessage m : ((HisMessage) lv.getAdapter().getItem(i)).getMsgs())
				assertEquals(first.getAuthorid(), m.getAuthorid());

		// Back returns to the moments list, which is again the fragment in food_content.
		host.onBackPressed();
		TestSupport.settle();
		assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.food_content) instanceof FragmentPage_xxtz);
	}

	/** 由调用方承载：放进一个界面的 food_content，带上它读取的参数 */
	private void open(String model, String authorid) {
		TestSupport.login("13800000001", "123456");
		FragmentPage_HisMessage page = new FragmentPage_HisMessage();
		Bundle b = new Bundle();
		b.putString("model", model);
		b.putString("authorid", authorid);
		// An empty portrait is passed; the header is checked only for its texts.
		b.putString("portrait", "");
		b.putString("uname", "张敏园长");
		b.putString("ubelongname", "阳光幼儿园");
		page.setArguments(b);
		host = TestSupport.host(page);
		lv = (ListView) host.findViewById(R.id.lv);
	}

	/** 列表里各天的消息条数之和 */
	private int messages() {
		int n = 0;
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++)
			n += ((HisMessage) lv.getAdapter().getItem(i)).getMsgs().size();
		return n;
	}

	/**
	 * The mgid is built from author and content, so calling twice with the same pair gives
	 * duplicate ids.
	 */
	private static void add(String type, String author, String content, int minutes) {
		Store.Message m = new Store.Message();
		m.mgid = "h" + author + content;
		m.mgtype = type;
		m.authorid = author;
		m.mgcontent = content;
		// Each message is dated 30 days back, minus its minute offset; a larger i is older, e.g.
		// i=20 is 20 minutes earlier than i=0.
		m.mgtime = Store.time(System.currentTimeMillis() - 86400000L * 30 - minutes * 60000L);
		m.published = true;
		TestSupport.server().store().messages.add(m);
	}
}
