// Stand-in for xUtils 2 (com.lidroid.xutils): a query for DbUtils; values go in as SQL parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
	private Class<?> entityType;
	private StringBuilder where = new StringBuilder();
	private List<String> args = new ArrayList<String>();
	private String orderBy = "";

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String column, String op, Object value) {
		return add(" WHERE ", column, op, value);
	}

	public Selector and(String column, String op, Object value) {
		return add(" AND ", column, op, value);
	}

	public Selector orderBy(String column, boolean desc) {
		// Each call replaces the ordering here, while in xUtils every orderBy call adds one more
		// sort column.
		orderBy = " ORDER BY \"" + column + "\"" + (desc ? " DESC" : "");
		return this;
	}

	private Selector add(String joiner, String column, String op, Object value) {
		where.append(joiner).append('"').append(column).append("\" ");
		if (value == null) {
			where.append("=".equals(op) ? "IS NULL" : "IS NOT NULL");
		} else {
			where.append(op).append(" ?");
			args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString());
		}
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** WHERE ... ORDER BY ... 部分，参数见 getArgs() */
	public String getClause() {
		return where + orderBy;
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}
}
