/*
 * Tests the message-feed list hosted by the moments screen against the test server. It covers
 * paging, thumbnails and the full-screen viewer, flowers, comments with emoticons, reports,
 * deletion, the camera button and sharing. open starts the host and waits for the first page, and
 * row scrolls a message into view so its child views exist. find returns the store record behind a
 * row, so screen and server can be compared. keyboard, face, loaded and loadMore act out gestures
 * or read state, and FragmentPage_HisMessageTest uses them as well.
 */
package com.zz.jyt.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;
import com.zz.jyt.core.activity.BabyActivityActivity;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.core.activity.NoticeDialogActivity;
import com.zz.jyt.core.activity.SendNoticeActivity;
import com.zz.jyt.domain.YMessage;
import com.zz.jyt.net.ContactCmuAndResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class FragmentPage_xxtzTest {
	/**
	 * Both are set by open; lv is read again after returning from another fragment, because the
	 * list view is replaced.
	 */
	private Activity screen;
	private ListView lv;

	@Test
	public void listShowsTheServersMessagesWithTheirPicturesAndLoadMoreBringsPage2() {
		open("13800000001", BabyActivityActivity.class);
		// The expected order is store order, filtered to published BBDT messages that target class
		// 3001.
		List<Store.Message> all = new ArrayList<Store.Message>();
		for (Store.Message m : TestSupport.server().store().messages)
			if (m.published && m.mgtype.equals("BBDT") && m.targets.contains("3001"))
				all.add(m);
		assertEquals(10, lv.getAdapter().getCount());
		for (int i = 0; i < 10; i++)
			assertEquals(all.get(i).mgid, message(i).getMgid());
		// The store holds two image keys for this message, so two thumbnails are expected once
		// loaded.
		assertEquals(2, TestSupport.server().store().imgkeys.get(find("8、").imgkey).size());
		final ViewGroup images = (ViewGroup) row("8、").findViewById(R.id.xxtz_item_images);
		TestSupport.waitUntil(() -> loaded(images) == 2);
		// 点第二张图：全屏浏览从第二张开始
		((ViewGroup) images.getChildAt(0)).getChildAt(1).performClick();
		Intent viewer = shadowOf(screen).getNextStartedActivity();
		assertEquals(NoticeDialogActivity.class.getName(), viewer.getComponent().getClassName());
		// item is the zero-based index of the tapped picture, so tapping the second thumbnail
		// gives 1.
		assertEquals(1, viewer.getIntExtra("item", 0));
		assertEquals(2, viewer.getStringArrayListExtra("imgPaths").size());
		// 正文里不带 <亲子> 标签
		assertEquals("1、乐乐今天在家画了一幅画。", text(row("1、"), R.id.xxtz_item_message));

		loadMore(screen, lv);
		// After page 2 the adapter holds every matching message, and the last one is in its place.
		TestSupport.waitUntil(() -> lv.getAdapter().getCount() == all.size());
		assertEquals(all.get(all.size() - 1).mgid, message(all.size() - 1).getMgid());

		// 点作者名看历史再返回：列表重新从第一页加载
		row("1、").findViewById(R.id.xxtz_item_name).performClick();
		TestSupport.settle();
		screen.onBackPressed();
		// Back recreates the list fragment, so lv is read again before the reload is checked.
		lv = (ListView) screen.findViewById(R.id.lv);
		TestSupport.waitUntil(() -> screen.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		assertEquals(10, lv.getAdapter().getCount());
		assertEquals(all.get(0).mgid, message(0).getMgid());
	}

	@Test
	public void aFlowerRaisesTheCountOnceAndASecondIsRefused() {
		open("13800000001", BabyActivityActivity.class);
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// 花的余额：主界面登录后按服务器的 integral 存下
		SharedPreferences sp = app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// The balance in preferences is set from the server's integral, so that the decrement by
		// one can be checked.
		int flowers = Integer.parseInt(ContactCmuAndResult.getUserInfor(app).getIntegral());
		sp.edit().putInt("integral", flowers).commit();
		Store.Message m = find("3、");
		View row = row("3、");
		row.findViewById(R.id.xxtz_item_flower).performClick();
		TestSupport.waitUntil(() -> "送花成功".equals(ShadowToast.getTextOfLatestToast()));
		// The label must show the store's praise count after the server counted the flower.
		assertEquals("送花(" + m.praisecount + ")", text(row("3、"), R.id.xxtz_item_zan));
		assertEquals(flowers - 1, sp.getInt("integral", 0));

		// A second flower on the same message is refused, and the count stays the same.
		row("3、").findViewById(R.id.xxtz_item_flower).performClick();
		TestSupport.waitUntil(() -> "您已经送过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("送花(" + m.praisecount + ")", text(row("3、"), R.id.xxtz_item_zan));
	}

	@Test
	public void aCommentWithAnEmoticonAppearsUnderTheMessage() {
		open("13800000001", BabyActivityActivity.class);
		View row = row("2、");
		// Opening the comments and then tapping speak-again asks for input; the popup only appears
		// once keyboard fakes the window shrinking.
		row.findViewById(R.id.xxtz_item_comment).performClick();
		row.findViewById(R.id.xxtz_speak_again).performClick();
		PopupWindow popup = keyboard(screen);
		EditText et = (EditText) popup.getContentView().findViewById(R.id.comment_popup_et);
		et.setText("好看");
		// The caret is put at the end, so the emoticon follows the two typed characters.
		et.setSelection(2);
		face(popup);
		popup.getContentView().findViewById(R.id.comment_popup_send).performClick();
		TestSupport.waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

		// The emoticon is stored as its bracketed text code, added after the typed text.
		assertEquals("好看[微笑]", find("2、").comments.get(0).content);
		ViewGroup comments = (ViewGroup) row("2、").findViewById(R.id.xxtz_item_comments);
		TextView shown = (TextView) ((ViewGroup) comments.getChildAt(0)).getChildAt(1);
		// 表情显示成图片
		assertEquals(1, ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length);

		// 列表把这一行回收给没有评论的"1、"，再点"评论"：面板里没有"2、"的评论
		assertTrue(message(0).getMgcontent().startsWith("1、"));
		// getView is given the "2、" row as convertView for the first message, which rebinds that
		// row; the following comment click must show no comments.
		View reused = lv.getAdapter().getView(lv.getHeaderViewsCount(), row("2、"), lv);
		reused.findViewById(R.id.xxtz_item_comment).performClick();
		assertEquals(0, ((ViewGroup) reused.findViewById(R.id.xxtz_item_comments)).getChildCount());
	}

	@Test
	public void aReportNeedsTwelveCharacters() {
		open("13800000001", BabyActivityActivity.class);
		View delete = row("5、").findViewById(R.id.xxtz_item_delete);
		// On this row the delete slot is labelled for reporting; on "7、" the same slot is labelled
		// for deleting.
		assertTrue(delete.isShown());
		assertEquals("举报", text(delete, R.id.xxtz_item_delete_tv));
		delete.performClick();
		PopupWindow popup = keyboard(screen);
		EditText et = (EditText) popup.getContentView().findViewById(R.id.comment_popup_et);
		assertEquals("请输入举报理由", et.getHint().toString());
		et.setText("内容不当");
		popup.getContentView().findViewById(R.id.comment_popup_send).performClick();
		// A 4-character reason is rejected with a toast and the popup stays open; the later
		// 14-character reason is accepted.
		assertEquals("最少12个字", ShadowToast.getTextOfLatestToast());
		assertTrue(popup.isShowing());

		et.setText("这条消息含有不适合孩子的内容");
		popup.getContentView().findViewById(R.id.comment_popup_send).performClick();
		TestSupport.waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		// The newest report in the store must name this message and carry the reason exactly as
		// typed.
		Store.Report last = TestSupport.server().store().reports.get(TestSupport.server().store().reports.size() - 1);
		assertEquals(find("5、").mgid, last.mgid);
		assertEquals("这条消息含有不适合孩子的内容", last.tipreason);
	}

	@Test
	public void deleteRemovesOnesOwnMessage() {
		open("13800000001", BabyActivityActivity.class);
		final Store.Message m = find("7、");
		View delete = row("7、").findViewById(R.id.xxtz_item_delete);
		assertEquals("删除", text(delete, R.id.xxtz_item_delete_tv));
		delete.performClick();
		// Deleting asks for confirmation; the positive button of the latest dialog confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// Both the server removal and the shorter list happen asynchronously, so they are polled
		// together.
		TestSupport.waitUntil(() -> !TestSupport.server().store().messages.contains(m) && lv.getAdapter().getCount() == 9);
		for (int i = 0; i < 9; i++)
			assertFalse(message(i).getMgid().equals(m.mgid));
	}

	@Test
	public void theCameraOpensTheSendScreenAndShareOpensTheChooser() {
		open("13800000001", BabyActivityActivity.class);
		screen.findViewById(R.id.xxtz_camera).performClick();
		Intent compose = shadowOf(screen).getNextStartedActivity();
		assertEquals(SendNoticeActivity.class.getName(), compose.getComponent().getClassName());
		// The send screen is told to compose a BBDT message.
		assertEquals("BBDT", compose.getStringExtra("model"));

		row("6、").findViewById(R.id.xxtz_item_zhuanfa).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The shared text carries a single-message link built from this message's mgid.
		assertTrue(text.contains("app_getSingleMessage.do?mgid=" + find("6、").mgid));
	}

	/** 登录后像应用那样打开宿主界面，等第一页到来 */
	private void open(String user, Class<? extends Activity> host) {
		TestSupport.login(user, "123456");
		screen = TestSupport.start(host, new Intent(RuntimeEnvironment.getApplication(), host)).get();
		lv = (ListView) screen.findViewById(R.id.lv);
		// The first page arrives asynchronously; an empty adapter means it has not loaded yet.
		TestSupport.waitUntil(() -> lv.getAdapter().getCount() > 0);
	}

	/** 列表里正文以 prefix 开头的那一行，滚到可见 */
	private View row(String prefix) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (message(i).getMgcontent().startsWith(prefix)) {
				// ListView positions count header views, while message(i) already skips them, so
				// the header count is added.
				final int pos = i + lv.getHeaderViewsCount();
				lv.setSelection(pos);
				TestSupport.waitUntil(() -> lv.getFirstVisiblePosition() <= pos && pos <= lv.getLastVisiblePosition());
				// The list only holds views for visible rows, so the child index is taken relative
				// to the first visible position.
				return lv.getChildAt(pos - lv.getFirstVisiblePosition());
			}
		}
		// A prefix that matches no loaded message fails the test with that prefix.
		throw new AssertionError(prefix);
	}

	private YMessage message(int i) {
		return (YMessage) lv.getAdapter().getItem(i + lv.getHeaderViewsCount());
	}

	public static Store.Message find(String prefix) {
		// Only BBDT messages are searched, and the first match in store order is returned.
		for (Store.Message m : TestSupport.server().store().messages)
			if (m.mgcontent.startsWith(prefix) && m.mgtype.equals("BBDT"))
				return m;
		throw new AssertionError(prefix);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 已显示出服务器图片（120x120）的缩略图个数 */
	public static int loaded(ViewGroup images) {
		int n = 0;
		for (int i = 0; i < images.getChildCount(); i++) {
			View v = images.getChildAt(i);
			// Nested groups are searched recursively, so rows of thumbnails are counted; every
			// leaf is expected to be an ImageView.
			if (v instanceof ViewGroup)
				n += loaded((ViewGroup) v);
			else if (((ImageView) v).getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getWidth() == 120)
				n++;
		}
		return n;
	}

	/** 软键盘弹出：窗口可见区域变小一截，布局监听据此弹出输入框 */
	public static PopupWindow keyboard(Activity screen) {
		View root = screen.getWindow().getDecorView();
		// The display is made 200 pixels shorter than the decor view, and a global layout is
		// dispatched so the listener sees the smaller frame.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(root.getHeight() - 200);
		root.getViewTreeObserver().dispatchOnGlobalLayout();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Fails at once if the listener showed no popup.
		assertNotNull(popup);
		return popup;
	}

	/** 点表情键，再点第一页的第一个表情 [微笑] */
	public static void face(PopupWindow popup) {
		popup.getContentView().findViewById(R.id.comment_popup_biaoqing).performClick();
		final ViewGroup pager = (ViewGroup) popup.getContentView().findViewById(R.id.face_pager);
		// The emoticon pages are filled after the click, so the test waits for the first page to
		// have children.
		TestSupport.waitUntil(() -> pager.getChildCount() > 0 && ((ViewGroup) pager.getChildAt(0)).getChildCount() > 0);
		((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
	}

	/** 等上一次加载的提示收起（1 秒），滑到列表底部再上拉 */
	static void loadMore(Activity screen, ListView lv) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Selecting the last item and then scrolling far past it puts the list at its very bottom;
		// without that the pull does not load more.
		lv.setSelection(lv.getCount() - 1);
		TestSupport.settle();
		lv.scrollListBy(100000);
		TestSupport.settle();
		// A pull of -300 drags upward, the opposite of the +300 refresh pull.
		TestSupport.pull(screen.findViewById(R.id.refresh_view), -300);
	}
}
