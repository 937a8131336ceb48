/*
 * Covers applying to join a class. open reaches JoinClassActivity through the apply button of
 * BabyInformationActivity. search types a teacher phone or an invitation code and returns the
 * visible texts of the class list, school name first, then each class. The tests check the
 * results, the application dialog and the record added to the Store. The last test opens the
 * screen directly for a user whose children all have classes, and checks that tapping a class
 * offers nothing.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class JoinClassActivityTest {

	/**
	 * Set by open, so a test can match the recorded application against this parent's first
	 * student id.
	 */
	private Store.User parent;

	/** Opened as BabyInformationActivity's 申请加入班级 opens it, for a new parent's child without a class. */
	private JoinClassActivity open(String phone) {
		parent = BabyInformationActivityTest.parent(phone, "刘三");
		BabyInformationActivity b = TestSupport.start(BabyInformationActivity.class, null).get();
		b.findViewById(R.id.infor_apply).performClick();
		// Starts JoinClassActivity with the exact intent BabyInformationActivity started, so its
		// extras arrive as they do in the real flow.
		return TestSupport.start(JoinClassActivity.class, shadowOf(b).getNextStartedActivity()).get();
	}

	private static List<String> search(final JoinClassActivity j, String code) {
		TestSupport.type(j, R.id.joinclass_et, code);
		j.findViewById(R.id.joinclass_search).performClick();
		// The search reply is asynchronous; results are read from classlist_layout only after
		// loading_layout is GONE.
		TestSupport.waitUntil(() -> j.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		return TestSupport.visibleTexts(j.findViewById(R.id.classlist_layout));
	}

	@Test
	public void classFoundByTeacherPhoneAndApplicationRecorded() {
		JoinClassActivity j = open("13900000741");
		assertEquals(Arrays.asList("阳光幼儿园", "大一班", "中二班"), search(j, "13800000002"));
		ListView list = (ListView) j.findViewById(android.R.id.list);
		// Row 1 is tapped, and the application it records is checked below as classid 3002,
		// schoolid 2001.
		shadowOf(list).performItemClick(1);
		final Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("刘三小朋友要申请加入该班级吗？", TestSupport.message(ask));
		assertEquals("提交申请已成功，请耐心等待老师批准", TestSupport.dialogAfter(ask.findViewById(R.id.positiveButton)));
		List<Store.Application> all = TestSupport.server().store().applications;
		// The newest application is at the end of the Store list, so the last entry is the one
		// this tap made.
		Store.Application a = all.get(all.size() - 1);
		assertEquals(parent.studentids.get(0) + " 3002 2001", a.studentid + " " + a.classid + " " + a.schoolid);
	}

	@Test
	public void invitationCodeFindsItsClassAndAnUnknownOneShowsNoResult() {
		JoinClassActivity j = open("13900000742");
		// joinclass_invition switches the input to invitation-code mode, which the changed hint
		// shows.
		j.findViewById(R.id.joinclass_invition).performClick();
		assertEquals("输入邀请码", ((TextView) j.findViewById(R.id.joinclass_et)).getHint().toString());
		assertEquals(Arrays.asList("阳光幼儿园", "大一班"), search(j, "800101"));
		// An unknown code leaves no class rows and shows no_result_layout with its placeholder
		// text.
		search(j, "999999");
		assertEquals(Arrays.asList("无班级信息..."), TestSupport.visibleTexts(j.findViewById(R.id.no_result_layout)));
	}

	@Test
	public void openedForAllChildrenWhenEachHasAClassItOffersNoneAndTheUserKeepsThem() {
		TestSupport.login("13800000005", "123456"); // 陈晨 and 陈阳, both in 大一班
		JoinClassActivity j = TestSupport.start(JoinClassActivity.class, null).get();
		assertEquals(Arrays.asList("阳光幼儿园", "大一班", "中二班"), search(j, "13800000002"));
		Dialog before = ShadowDialog.getLatestDialog();
		shadowOf((ListView) j.findViewById(android.R.id.list)).performItemClick(0);
		// assertSame shows that the tap opened no new dialog, and the child count afterwards shows
		// both children are kept.
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(2, ((MyApplication) j.getApplication()).getUserCR().getChilds().size());
	}
}
