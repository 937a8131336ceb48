/*
 * Stores notices in the local database "zhongzejyt.db" through xUtils DbUtils, and uses a status
 * column in which 1 marks a notice as unread. Each method opens the database by name from the kept
 * context, catches any DbException, prints it and returns a default value. A saved notice always
 * starts at status 1. getUnReadNoticeCount counts those rows, and updateStatus moves a single
 * notice to another status.
 */
package com.zz.jyt.core.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.zz.jyt.domain.Notice;

import java.util.ArrayList;
import java.util.List;

public class ExpertsNoticeManager {

	private Context context;
	/**
	 * A single shared instance. It is built on the first getInstance call, and the context passed
	 * then is used for every later call; contexts passed after that are ignored.
	 */
	private static ExpertsNoticeManager noticeManager = null;

	private ExpertsNoticeManager(Context context) {
		this.context = context;
	}

	public static ExpertsNoticeManager getInstance(Context context) {
		if (noticeManager == null) {
			noticeManager = new ExpertsNoticeManager(context);

		}
		return noticeManager;
	}

	/**
	 * Returns 0 when the save succeeded and -1 on a DbException. The value is a success flag, not
	 * the new row's id.
	 */
	public long saveExpertsNotice(Notice notice) {
		long id = -1;
		DbUtils db = DbUtils.create(context, "zhongzejyt.db");
		try {
			db.createTableIfNotExist(Notice.class);
			// Overwrites any status the caller set, so every newly saved notice is counted by
			// getUnReadNoticeCount.
			notice.setStatus(1);
			db.save(notice);
			id = 0;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return id;
	}

	public void updateStatus(Integer id, Integer status) {
		DbUtils db = DbUtils.create(context, "zhongzejyt.db");

		try {
			Notice notice = db.findById(Notice.class, id);
			notice.setStatus(status);
			// Only the status column is written back; the other fields of the loaded row stay
			// unchanged.
			db.update(notice, "status");
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	public Integer getUnReadNoticeCount() {
		int count = 0;
		DbUtils db = DbUtils.create(context, "zhongzejyt.db");
		try {
			db.createTableIfNotExist(Notice.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		// A failure to create the table is logged and the count is still tried. If the count also
		// fails, 0 is returned.
		try {
			count = (int) db.count(Selector.from(Notice.class).where("status", "=", 1));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}

	public List<Notice> findExpertsNoticeList() {
		DbUtils db = DbUtils.create(context, "zhongzejyt.db");
		List<Notice> list = new ArrayList<Notice>();
		try {
			db.createTableIfNotExist(Notice.class);
			// The true flag asks for descending order, so the latest date comes first. On a
			// DbException the empty list made above is returned.
			list = db.findAll(Selector.from(Notice.class).orderBy("date", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void delById(Integer noticeId) {
		DbUtils db = DbUtils.create(context, "zhongzejyt.db");
		try {
			db.deleteById(Notice.class, noticeId);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	public void delAll() {
		DbUtils db = DbUtils.create(context, "zhongzejyt.db");
		try {
			db.deleteAll(Notice.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
