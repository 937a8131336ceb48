/*
 * Keeps per-user, per-type records in "zhongzejyt.db". TypeCount holds a count of new items and
 * TypeUpdate holds a last-update time, both keyed by mgtype plus the current userid. The two
 * update methods upsert: they find the first matching row, save a new one if there is none, then
 * write the single changed column. The getters return 0 or "" when no row exists or a DbException
 * occurs. FragmentPage1 reads the times to build its request and stores the counts the server
 * returns.
 */
package com.zz.jyt.core.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.domain.TypeCount;
import com.zz.jyt.domain.TypeUpdate;

public class TypeCountManager {

	private Context context;
	private String userid;
	/**
	 * A shared instance. The context from the first getInstance call is the one used to open the
	 * database.
	 */
	private static TypeCountManager typeCountManager = null;

	private TypeCountManager(Context context) {
		this.context = context;
		MyApplication myapp = (MyApplication) context.getApplicationContext();
		// userid is read again on every getInstance, so it follows the user logged in now. Every
		// query below filters on this value.
		userid = myapp.getUserId_2();
	}

	public static TypeCountManager getInstance(Context context) {
		if (typeCountManager == null) {
			typeCountManager = new TypeCountManager(context);

		}
		// Because the instance is shared, this assignment changes the userid filter for every
		// holder of the reference, not only for this caller.
		typeCountManager.userid = ((MyApplication) context.getApplicationContext()).getUserId_2();
		return typeCountManager;
	}

	public void updateCount(String type, int count) {
		DbUtils db = DbUtils.create(context, "zhongzejyt.db");
		try {
			db.createTableIfNotExist(TypeCount.class);
			// findFirst gives null when no row matches. If duplicate rows exist, only the first is
			// used.
			TypeCount tc = db.findFirst(Selector.from(TypeCount.class).where("mgtype", "=", type).and("userid", "=", userid));
			if (tc == null) {
				tc = new TypeCount();
				tc.setUserid(userid);
				tc.setMgtype(type);
				tc.setNewcount(count);
				// A missing row is saved with the count already set, and the update below writes
				// the same value again. An existing row only gets the update.
				db.save(tc);
			}
			tc.setNewcount(count);
			db.update(tc, "newcount");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: before any updateCount("LTDH", n) for this user, getCount("LTDH") returns 0.
	 */
	public int getCount(String type) {
		int count = 0;
		DbUtils db = DbUtils.create(context, "zhongzejyt.db");
		try {
			db.createTableIfNotExist(TypeCount.class);
			TypeCount tc = db.findFirst(Selector.from(TypeCount.class).where("mgtype", "=", type).and("userid", "=", userid));
			if (tc != null) {
				count = tc.getNewcount();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Uses the same find-save-update sequence as updateCount, but on the updatetime column of
	 * TypeUpdate.
	 */
	public void updateTime(String type, String time) {
		DbUtils db = DbUtils.create(context, "zhongzejyt.db");
		try {
			db.createTableIfNotExist(TypeUpdate.class);
			TypeUpdate tu = db.findFirst(Selector.from(TypeUpdate.class).where("mgtype", "=", type).and("userid", "=", userid));
			if (tu == null) {
				tu = new TypeUpdate();
				tu.setUserid(userid);
				tu.setMgtype(type);
				tu.setUpdatetime(time);
				db.save(tu);
			}
			tu.setUpdatetime(time);
			db.update(tu, "updatetime");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" when this user has no stored time for the type, or when the query fails.
	 */
	public String getTime(String type) {
		String time = "";
		DbUtils db = DbUtils.create(context, "zhongzejyt.db");
		try {
			db.createTableIfNotExist(TypeUpdate.class);
			TypeUpdate tu = db.findFirst(Selector.from(TypeUpdate.class).where("mgtype", "=", type).and("userid", "=", userid));
			if (tu != null) {
				time = tu.getUpdatetime();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return time;
	}
}
