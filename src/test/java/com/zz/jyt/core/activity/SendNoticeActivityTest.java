/*
 * Sends notices and square posts through the compose screen, then follows each one to the list
 * screen that shows it. open logs in and starts the compose activity with a model extra. post taps
 * send and waits for the screen to finish, then checks the success toast and that the newest
 * stored message's author is the current user. It then starts the given list activity and waits
 * until that message is the first item after the headers. shown reads one text from a message row.
 * The tests cover an emoticon entered from the face keyboard, picking, viewing and deleting
 * pictures, a label taken from the server's tags, and a picture built in the template editor.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;
import com.zz.jyt.core.fragment.FragmentPage_xxtzTest;
import com.zz.jyt.domain.YMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class SendNoticeActivityTest {
	/**
	 * Filled by post and read by shown and the tests afterwards, so post must run before either.
	 */
	private ActivityController<? extends Activity> list;
	private SendNoticeActivity send;

	@Test
	public void aTextWithAnEmoticonIsPostedToTheSchoolAndListedWithItsAuthor() {
		open("13800000003", "XXTZ");
		send.findViewById(R.id.send_notice).performClick();
		// Sending with an empty text only shows this toast and posts nothing.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.send_message_null),
				ShadowToast.getTextOfLatestToast());

		EditText et = (EditText) send.findViewById(R.id.send_notice_et);
		et.performClick();
		// The face pop-up opened from the text box adds one face, which is stored as [微笑] ahead of
		// the typed text.
		PopupWindow faces = FragmentPage_xxtzTest.keyboard(send);
		FragmentPage_xxtzTest.face(faces);
		et.append("明天放假一天");
		Store.Message m = post(NoticeActivity.class);
		assertEquals("[微笑]明天放假一天", m.mgcontent);
		// A notice is stored with a single target.
		assertEquals(Arrays.asList("2001"), m.targets);
		assertEquals(Arrays.asList("张敏园长", "[微笑]明天放假一天"), Arrays.asList(shown(0, R.id.xxtz_item_name),
				shown(0, R.id.xxtz_item_message)));
	}

	@Test
	public void twoPicturesFromThePickerGoUpWithTheMessage() throws Exception {
		// 相册里三张图
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		for (int i = 1; i <= 3; i++)
			Files.write(new File(dir, i + ".png").toPath(), TestSupport.server().store().files.get("imgs/head/1000" + i + ".png"));
		open("13800000001", "GC");
		GridView grid = (GridView) send.findViewById(R.id.send_notice_imgs);
		// With no pictures yet, the grid holds only the add cell at position 0. Item 1 of its
		// dialog starts the picker.
		grid.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(send).getNextStartedActivity();
		assertEquals(1, pick.getIntExtra("number", 0));
		final SelectImgActivity picker = TestSupport.start(SelectImgActivity.class, pick).get();
		final GridView all = (GridView) picker.findViewById(R.id.id_gridView);
		TestSupport.waitUntil(() -> all.getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++)
			all.performItemClick(null, i, i);
		picker.findViewById(R.id.select_img).performClick();
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// Three pictures plus the add cell make 4 grid items, and from now on position 0 is the
		// first picture.
		assertEquals(4, grid.getAdapter().getCount());

		// 看第一张并删掉
		grid.performItemClick(null, 0, 0);
		Intent look = shadowOf(send).getNextStartedActivity();
		// The intent goes through a Parcel both ways, so the viewer and the compose screen each
		// hold their own copy of the picture list, as they would on a device.
		DialogActivity dialog = TestSupport.start(DialogActivity.class, across(look)).get();
		dialog.findViewById(R.id.img_dustbin).performClick();
		dialog.findViewById(R.id.bt_fanhui).performClick();
		shadowOf(send).receiveResult(look, Activity.RESULT_OK, across(shadowOf(dialog).getResultIntent()));
		// After one deletion, 2 pictures and the add cell remain. Their bytes are kept to compare
		// with the files the server stores.
		assertEquals(3, grid.getAdapter().getCount());
		byte[] first = Files.readAllBytes(new File((String) grid.getAdapter().getItem(0)).toPath());
		byte[] second = Files.readAllBytes(new File((String) grid.getAdapter().getItem(1)).toPath());

		((EditText) send.findViewById(R.id.send_notice_et)).setText("春游照片");
		Store.Message m = post(SquareActivity.class);
		// A message's pictures are stored as an ordered list of paths under its imgkey, so the
		// order must match the grid's.
		java.util.List<String> paths = TestSupport.server().store().imgkeys.get(m.imgkey);
		assertEquals(2, paths.size());
		assertArrayEquals(first, TestSupport.server().store().files.get(paths.get(0)));
		assertArrayEquals(second, TestSupport.server().store().files.get(paths.get(1)));
		final ListView lv = (ListView) list.get().findViewById(R.id.lv);
		// The wait ends when FragmentPage_xxtzTest.loaded counts two loaded pictures in child 1's
		// image group.
		TestSupport.waitUntil(() -> FragmentPage_xxtzTest.loaded((ViewGroup) lv.getChildAt(1).findViewById(R.id.xxtz_item_images)) == 2);
	}

	@Test
	public void aChosenLabelArrivesAtTheEndOfTheTextAndShowsAsALabel() {
		open("13800000003", "XXTZ");
		// 标签从服务器取来之前点选只提示“无标签内容”
		TestSupport.waitUntil(() -> {
			send.findViewById(R.id.add_tables_layout).performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.tracks);
		// There is one item per stored tag, in the same order, so a tag's index in the store is
		// its child index.
		assertEquals(TestSupport.server().store().tags.size(), items.getChildCount());
		items.getChildAt(TestSupport.server().store().tags.indexOf("活动")).performClick();
		GridView labels = (GridView) send.findViewById(R.id.lables_gv);
		assertEquals("活动", labels.getAdapter().getItem(0));

		((EditText) send.findViewById(R.id.send_notice_et)).setText("下周三秋游");
		// The label is stored at the end of the content in angle brackets.
		assertEquals("下周三秋游<活动>", post(NoticeActivity.class).mgcontent);
		// The row text leaves the label out; opening the row must show it as a label.
		assertEquals("下周三秋游", shown(0, R.id.xxtz_item_message));
		((ListView) list.get().findViewById(R.id.lv)).getChildAt(0).performClick();
		TestSupport.settle();
		assertTrue(TestSupport.visibleTexts(list.get().getWindow().getDecorView()).contains("活动"));
	}

	@Test
	public void aTemplatePictureIsAddedFromTheTemplateEditor() {
		open("13800000003", "XXTZ");
		((GridView) send.findViewById(R.id.send_notice_imgs)).performItemClick(null, 0, 0);
		// Item 2 of the add cell's dialog starts the template editor for a result with request
		// code 4.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		ShadowActivity.IntentForResult started = shadowOf(send).getNextStartedActivityForResult();
		assertEquals(4, started.requestCode);
		Intent intent = started.intent;
		MouldActivity mould = TestSupport.start(MouldActivity.class, intent).get();
		BabyInformationActivityTest.quickAction(mould.findViewById(R.id.mould_more), 2);
		((EditText) mould.findViewById(R.id.title_et)).setText("运动会");
		mould.findViewById(R.id.save).performClick();
		Intent result = shadowOf(mould).getResultIntent();
		// The picture saved by the template editor is 1024 pixels wide.
		assertEquals(1024, BitmapFactory.decodeFile(result.getStringExtra("imgUrl")).getWidth());
		shadowOf(send).receiveResult(intent, Activity.RESULT_OK, result);
		// One picture plus the add cell make 2 grid items.
		assertEquals(2, ((GridView) send.findViewById(R.id.send_notice_imgs)).getAdapter().getCount());
	}

	/** 登录，像列表界面的相机按钮那样打开发送界面 */
	private void open(String user, String model) {
		TestSupport.login(user, "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendNoticeActivity.class);
		// The model extra selects the kind of message. These tests pair XXTZ with NoticeActivity
		// and GC with SquareActivity.
		send = TestSupport.start(SendNoticeActivity.class, intent.putExtra("model", model)).get();
	}

	/** 点发送，等发送界面关掉；打开列表界面，等刚发的消息排在最前；返回服务器上的这条消息 */
	private Store.Message post(Class<? extends Activity> host) {
		send.findViewById(R.id.send_notice).performClick();
		TestSupport.waitUntil(() -> send.isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.send_message_success),
				ShadowToast.getTextOfLatestToast());
		// This relies on the store keeping the newest message at index 0.
		Store.Message m = TestSupport.server().store().messages.get(0);
		assertEquals(((MyApplication) RuntimeEnvironment.getApplication()).getUserId_2(), m.authorid);
		list = TestSupport.start(host, new Intent(RuntimeEnvironment.getApplication(), host));
		final ListView lv = (ListView) list.get().findViewById(R.id.lv);
		// More than one child means at least one message row is laid out beyond the header, and
		// the first item after the headers must be the message just sent.
		TestSupport.waitUntil(() -> lv.getChildCount() > 1 && m.mgid.equals(((YMessage) lv.getAdapter()
				.getItem(lv.getHeaderViewsCount())).getMgid()));
		return m;
	}

	/** 界面之间传递的 Intent 是一份拷贝（经过 Parcel），不是同一个列表对象 */
	private static Intent across(Intent intent) {
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		// The read position must go back to 0 before the Intent is rebuilt from what was just
		// written.
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	/** 列表第 i 条消息那一行里的文字 */
	private String shown(int i, int id) {
		ListView lv = (ListView) list.get().findViewById(R.id.lv);
		// Child indexes count the header rows, so message i sits after them.
		return ((TextView) lv.getChildAt(i + lv.getHeaderViewsCount()).findViewById(id)).getText().toString();
	}
}
