/*
 * Checks the local store of expert notices. Notices start unread, are listed newest first, and
 * leave the unread count when marked read or deleted. manager() resets the singleton first, so
 * each run gets a manager bound to this test's application.
 */
package com.zz.jyt.core.db;

import static org.junit.Assert.assertEquals;

import com.zz.jyt.domain.Notice;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpertsNoticeManagerTest {

	/** The manager on this test's app: the singleton keeps the first app it was given, so it is dropped first. */
	private static ExpertsNoticeManager manager() throws Exception {
		Field f = ExpertsNoticeManager.class.getDeclaredField("noticeManager");
		f.setAccessible(true);
		f.set(null, null);
		return ExpertsNoticeManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Joins the ids with single spaces; trim drops the trailing space, and an empty list gives an
	 * empty string.
	 */
	private static String ids(List<Notice> list) {
		String s = "";
		for (Notice n : list) {
			s += n.getId() + " ";
		}
		return s.trim();
	}

	@Test
	public void savedNoticesCountAsUnreadUntilMarkedReadAndListNewestFirst() throws Exception {
		ExpertsNoticeManager m = manager();
		assertEquals(0, (int) m.getUnReadNoticeCount());
		// Saved in this order, the second date is the latest and the first the earliest, so newest
		// first means id[1], id[2], id[0].
		String[] dates = { "2015-03-02 08:00", "2015-03-09 08:00", "2015-03-05 08:00" };
		int[] id = new int[3];
		for (int i = 0; i < 3; i++) {
			Notice n = new Notice();
			n.setTitle("育儿文章" + i);
			n.setDate(dates[i]);
			// A return of 0 means the save succeeded, and the generated id is then read back from
			// the same Notice object.
			assertEquals(0, m.saveExpertsNotice(n));
			id[i] = n.getId();
		}
		assertEquals(3, (int) m.getUnReadNoticeCount());
		assertEquals(id[1] + " " + id[2] + " " + id[0], ids(m.findExpertsNoticeList()));

		// Status 0 marks the notice read, so the unread count falls from 3 to 2; deleting the
		// unread id[2] then leaves 1.
		m.updateStatus(id[1], 0);
		assertEquals(2, (int) m.getUnReadNoticeCount());
		m.delById(id[2]);
		assertEquals(1, (int) m.getUnReadNoticeCount());
		assertEquals(id[1] + " " + id[0], ids(m.findExpertsNoticeList()));
		m.delAll();
		assertEquals(0, m.findExpertsNoticeList().size());
	}
}
