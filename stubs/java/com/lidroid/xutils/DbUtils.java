// Stand-in for xUtils 2 (com.lidroid.xutils): stores annotated entities in an SQLite database of the app.
// Table name from @Table, columns from the fields (superclasses too; @Column gives the name), and
// the field "id" is the autoincrement primary key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
	private static final HashMap<String, DbUtils> DBS = new HashMap<String, DbUtils>();
	private SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized DbUtils create(Context context, String dbName) {
		// 按文件路径缓存：数据目录不同（另一个应用实例）就另开一个
		String path = context.getDatabasePath(dbName).getPath();
		DbUtils utils = DBS.get(path);
		if (utils == null || !utils.db.isOpen()) {
			utils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			DBS.put(path, utils);
		}
		return utils;
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(entityType)).append(" (");
		for (Map.Entry<String, Field> e : columns(entityType).entrySet()) {
			sql.append('"').append(e.getKey()).append("\" ")
					.append(e.getKey().equals("id") ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(e.getValue().getType())).append(',');
		}
		sql.setCharAt(sql.length() - 1, ')');
		try {
			db.execSQL(sql.toString());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** 插入一行，生成的 id 写回 entity */
	public void save(Object entity) throws DbException {
		try {
			Map<String, Field> cols = columns(entity.getClass());
			ContentValues values = new ContentValues();
			for (Map.Entry<String, Field> e : cols.entrySet()) {
				Object v = e.getValue().get(entity);
				if (!e.getKey().equals("id") || (v != null && ((Number) v).longValue() != 0)) {
					put(values, e.getKey(), v);
				}
			}
			long id = db.insertOrThrow(table(entity.getClass()), null, values);
			Field idField = cols.get("id");
			Class<?> t = idField.getType();
			idField.set(entity, t == long.class || t == Long.class ? (Object) id : (Object) (int) id);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** 按 id 更新给出的列（不给列时更新全部） */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		try {
			Map<String, Field> cols = columns(entity.getClass());
			List<String> names = Arrays.asList(updateColumnNames);
			ContentValues values = new ContentValues();
			for (Map.Entry<String, Field> e : cols.entrySet()) {
				if (!e.getKey().equals("id") && (names.isEmpty() || names.contains(e.getKey()))) {
					put(values, e.getKey(), e.getValue().get(entity));
				}
			}
			db.update(table(entity.getClass()), values, "\"id\" = ?",
					new String[] { String.valueOf(cols.get("id").get(entity)) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector.getEntityType(), selector.getClause() + " LIMIT 1", selector.getArgs());
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector.getEntityType(), selector.getClause(), selector.getArgs());
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		List<T> list = query(entityType, " WHERE \"id\" = ?", new String[] { String.valueOf(idValue) });
		return list.isEmpty() ? null : list.get(0);
	}

	public long count(Selector selector) throws DbException {
		try {
			Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table(selector.getEntityType()) + selector.getClause(), selector.getArgs());
			try {
				c.moveToFirst();
				return c.getLong(0);
			} finally {
				c.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteById(Class<?> entityType, Object idValue) throws DbException {
		try {
			db.delete(table(entityType), "\"id\" = ?", new String[] { String.valueOf(idValue) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		try {
			db.delete(table(entityType), null, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Class<?> entityType, String clause, String[] args) throws DbException {
		List<T> list = new ArrayList<T>();
		try {
			Map<String, Field> cols = columns(entityType);
			Constructor<?> ctor = entityType.getDeclaredConstructor();
			ctor.setAccessible(true);
			Cursor c = db.rawQuery("SELECT * FROM " + table(entityType) + clause, args);
			try {
				while (c.moveToNext()) {
					Object entity = ctor.newInstance();
					for (Map.Entry<String, Field> e : cols.entrySet()) {
						int i = c.getColumnIndex(e.getKey());
						if (i >= 0 && !c.isNull(i)) {
							e.getValue().set(entity, read(c, i, e.getValue().getType()));
						}
					}
					list.add((T) entity);
				}
			} finally {
				c.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	private static String table(Class<?> entityType) {
		Table t = entityType.getAnnotation(Table.class);
		return '"' + (t != null ? t.name() : entityType.getName().replace('.', '_')) + '"';
	}

	/** 列名 -> 字段，子类字段在前 */
	private static Map<String, Field> columns(Class<?> entityType) {
		Map<String, Field> cols = new LinkedHashMap<String, Field>();
		for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(f.getType()) == null) {
					continue;
				}
				Column column = f.getAnnotation(Column.class);
				String name = column != null ? column.column() : f.getName();
				if (!cols.containsKey(name)) {
					f.setAccessible(true);
					cols.put(name, f);
				}
			}
		}
		return cols;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == boolean.class || t == Boolean.class || t == Date.class) {
			return "INTEGER";
		}
		return null;
	}

	private static void put(ContentValues values, String column, Object v) {
		column = '"' + column + '"';
		if (v == null) {
			values.putNull(column);
		} else if (v instanceof Boolean) {
			values.put(column, (Boolean) v ? 1 : 0);
		} else if (v instanceof Date) {
			values.put(column, ((Date) v).getTime());
		} else if (v instanceof Double || v instanceof Float) {
			values.put(column, ((Number) v).doubleValue());
		} else if (v instanceof Number) {
			values.put(column, ((Number) v).longValue());
		} else {
			values.put(column, v.toString());
		}
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class) {
			return c.getString(i);
		} else if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		} else if (t == long.class || t == Long.class) {
			return c.getLong(i);
		} else if (t == short.class || t == Short.class) {
			return c.getShort(i);
		} else if (t == boolean.class || t == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (t == double.class || t == Double.class) {
			return c.getDouble(i);
		} else if (t == float.class || t == Float.class) {
			return c.getFloat(i);
		}
		return new Date(c.getLong(i));
	}
}
