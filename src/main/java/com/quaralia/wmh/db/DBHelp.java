/*
 * Static helpers over one local SQLite database holding config pairs, a user directory, an
 * org-unit ("ou") tree, mail drafts, binary resources, login history and code items. The database
 * file name comes from a string resource, apart from getMailDraftDetail, which takes a name as a
 * parameter. Each query or update method builds its own DBOpenHelp and database handle, runs its
 * statements, and then passes the cursor, handle and helper to close, so no connection is held
 * between calls. Keyed tables get replace semantics by deleting the key before inserting it, and
 * bulk loaders run their inserts inside a transaction. The ou tree is walked through parentguid
 * links by recursion; getRootOuGuid reads its answer from the static field ouguidtemp after
 * getRootOuGuidByOuguid has set it.
 */
package com.quaralia.wmh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.quaralia.wmh.R;
import com.quaralia.wmh.model.CodeItemsModel;
import com.quaralia.wmh.model.Draft;
import com.quaralia.wmh.model.MailDraft;
import com.quaralia.wmh.model.Ou;
import com.quaralia.wmh.model.User;
import com.quaralia.wmh.tools.DateHelp;
import com.quaralia.wmh.tools.LogHelp;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Has no instance state; every member is static, and ouguidtemp is the only field, shared across
 * all callers.
 */
public class DBHelp {

	// 检测数据库文件是否存在
	public static boolean exist(Context con) {
		// The path resource is joined straight to the name with no separator added, so it has to
		// end with one. A missing or unreadable file makes openDatabase throw SQLiteException,
		// which is swallowed, leaving checkDB null and the result false.
		SQLiteDatabase checkDB = null;

		try {
			String databaseFilename = con.getString(R.string.dbpath) + con.getString(R.string.dbname);
			checkDB = SQLiteDatabase.openDatabase(databaseFilename, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
		}

		// The handle is closed at once because it only proves the file opens; the reference stays
		// non-null after close, so the return still reports true.
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB == null ? false : true;
	}

	/**
	 * 检测数据库文件是否存在
	 * 
	 * @param dbPath
	 *            数据库所在路径
	 * @param dbName
	 *            数据库名称
	 * @return true 存在，false 不存在
	 */
	public static boolean checkDataBase(String dbPath, String dbName) {
		// Works the same way as exist, but the caller supplies the directory and file name, so
		// dbPath must end with its separator.
		SQLiteDatabase checkDB = null;

		try {
			String databaseFilename = dbPath + dbName;
			checkDB = SQLiteDatabase.openDatabase(databaseFilename, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB == null ? false : true;
	}

	// 把config写入数据库
	public static void setConfigValue(Context con, String key, String value) {
		// Deleting the key first keeps one row per key when the value is written. A failing delete
		// is only logged, and the insert is still attempted.
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		try {
			db.execSQL("delete from config where key = ?", new String[] { key });
		} catch (Exception e) {
			LogHelp.Log2SDErr(e);
		}
		db.execSQL("insert into config values(?,?)", new String[] { key, value });
		DBHelp.close(dbhelper, db, null);
	}

	// 为初始化config
	public static void setConfigValueInit(Context con, String key, String value) {
		// Unlike setConfigValue it does no delete first, so it keeps one row per key only when the
		// key is not stored yet.
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		db.execSQL("insert into config values(?,?)", new String[] { key, value });
		DBHelp.close(dbhelper, db, null);
	}

	// 获取config中key对应的值
	public static String getConfigValue(Context con, String key) {
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select value from config where key=?",
				new String[] { String.valueOf(key) });
		// An absent key yields the empty string. If several rows share the key, the loop leaves
		// the last one read. A stored NULL value comes back as null.
		String value = "";
		while (cursor.moveToNext()) {
			value = cursor.getString(0);
		}
		DBHelp.close(dbhelper, db, cursor);
		return value;
	}

	// 关闭数据库策略
	public static void close(DBOpenHelp dbhelper, SQLiteDatabase db, Cursor cursor) {
		// Each argument is null-checked, so write-only callers pass null for the cursor. The
		// cursor is released first, then the handle, then the helper.
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		if (dbhelper != null) {
			dbhelper.close();
		}
	}

	// 删除用户表信息
	public static void deleteUsers(Context con) {
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// Empties the whole user table with no filter; the paging loader below relies on this
		// having run first.
		db.execSQL("delete from user");
		DBHelp.close(dbhelper, db, null);
	}

	// 插入用户表信息（分页用）
	public static void setUserListPaging(Context con, List<User> ulist) {
		// Appends rows without clearing the table, so pages can arrive one after another after
		// deleteUsers. A user already stored is inserted again, unless the table's constraints
		// reject it.
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		try {
			// If anything throws before setTransactionSuccessful, endTransaction in the finally
			// block rolls back this whole page, and the exception propagates after the connection
			// is closed.
			db.beginTransaction();
			for (User u : ulist) {
				String szm = u.pyshou;
				// Values are positional, so this order must match the user table's sixteen
				// columns. The last one is the pinyin initials.
				db.execSQL(
						"insert into user values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { u.loginid, u.userguid, u.ouguid,
								u.displayname, u.mobile, u.telephoneoffice,
								u.title, u.description, u.fax, u.sex, u.email,
								u.telephonehome, u.shortmobile, u.qqnumber,
								u.ntxextnumber, szm });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			DBHelp.close(dbhelper, db, null);
		}
	}

	// 插入用户表信息
	public static void setUserList(Context con, List<User> ulist) {
		// The delete and the reload share one transaction, so on failure the old users remain
		// instead of a half-filled table.
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		try {
			db.beginTransaction();
			db.execSQL("delete from user");
			for (User u : ulist) {
				String szm = u.pyshou;
				db.execSQL(
						"insert into user values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { u.loginid, u.userguid, u.ouguid,
								u.displayname, u.mobile, u.telephoneoffice,
								u.title, u.description, u.fax, u.sex, u.email,
								u.telephonehome, u.shortmobile, u.qqnumber,
								u.ntxextnumber, szm });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			DBHelp.close(dbhelper, db, null);
		}
	}

	// 更新用户表信息
	public static void setUserList_YC(Context con, List<User> ulist) {
		// Replaces users one by one, keyed by userguid, with no transaction. Each statement
		// commits on its own, so a failure partway through leaves the users before it already
		// replaced.
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		for (User u : ulist) {
			// A null display name is set to the empty string on the caller's own User object, not
			// on a copy.
			if (u.displayname == null) {
				u.displayname = "";
			}
			String szm = u.pyshou;
			// An existing row for the guid is removed before the insert, so a known user is
			// replaced and an unknown one is added.
			db.execSQL("delete from user where userguid=?",
					new String[] { u.userguid });
			db.execSQL(
					"insert into user values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new String[] { u.loginid, u.userguid, u.ouguid,
							u.displayname, u.mobile, u.telephoneoffice,
							u.title, u.description, u.fax, u.sex, u.email,
							u.telephonehome, u.shortmobile, u.qqnumber,
							u.ntxextnumber, szm });
		}
		DBHelp.close(dbhelper, db, null);
	}

	// 清除所有ou表信息
	public static void deleteOus(Context con) {
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// Clears every org unit; setOuListPaging then refills the table page by page.
		db.execSQL("delete from ou");
		DBHelp.close(dbhelper, db, null);
	}

	// ou表插入数据（分页用）
	public static void setOuListPaging(Context con, List<Ou> olist) {
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		try {
			db.beginTransaction();
			for (Ou o : olist) {
				// The parentouguid value fills the third column, which the tree queries read as
				// parentguid. The fourth column is always written as the empty string.
				db.execSQL("insert into ou values(?,?,?,?)", new String[] {
						o.ouguid, o.ouname, o.parentouguid, "" });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			DBHelp.close(dbhelper, db, null);
		}
	}

	// ou表插入数据
	public static void setOuList(Context con, List<Ou> olist) {
		// Clears and refills the ou table in one transaction, so a failed load leaves the previous
		// tree in place.
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		try {
			db.beginTransaction();
			db.execSQL("delete from ou");
			for (Ou o : olist) {
				db.execSQL("insert into ou values(?,?,?,?)", new String[] {
						o.ouguid, o.ouname, o.parentouguid, "" });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			DBHelp.close(dbhelper, db, null);
		}
	}

	// 获取某一个部门下的通讯录内容（子部门及人员）
	public static List<Map<String, Object>> getRootDeptMapReturn(Context con,
			int isOrderByPY, String parentguid) {
		// Returns child departments of parentguid first, then the users whose ouguid equals
		// parentguid. Neither query has an ORDER BY, so rows come in the order SQLite produces.
		// isOrderByPY changes only the user query: 1 matches ouguid exactly, and any other value
		// compares both sides in lower case.
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		// The locale only affects comparisons that use SQLite's LOCALIZED collation.
		db.setLocale(Locale.CHINA);
		Cursor cursor = null;
		if (isOrderByPY == 1) {
			cursor = db
					.rawQuery(
							"select ouname ,ouguid from ou where parentguid = ?",
							new String[] { parentguid });
		} else {
			cursor = db
					.rawQuery(
							"select ouname,ouguid from ou where parentguid = ? ",
							new String[] { parentguid });
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Department rows put ouname under both title and name. A fixed marker string in info
			// and dp lets callers tell department rows from person rows, which carry a different
			// marker in info.
			map.put("title", cursor.getString(0));
			map.put("guid", cursor.getString(1));
			map.put("info", "部门");
			map.put("dp", "部门");
			map.put("name", cursor.getString(0));
			list.add(map);
		}

		cursor.close();
		if (isOrderByPY == 1) {
			cursor = db
					.rawQuery(
							"select displayname,userguid ,loginid,sex,ouname,title,mobile from user ,ou where  user.ouguid = ou.ouguid and user.ouguid =?",
							new String[] { parentguid });
		} else {
			cursor = db
					.rawQuery(
							"select displayname,userguid,loginid,sex,ouname,title,mobile from user ,ou where  LOWER(user.ouguid) = LOWER(ou.ouguid) and LOWER(user.ouguid) =LOWER(?)",
							new String[] { parentguid });
		}

		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			String title = cursor.getString(0);
			// Mobile is column 6. A NULL mobile becomes the empty string, so the equals test below
			// cannot throw and the map never holds null under mobile.
			String s = cursor.getString(6);
			if (cursor.getString(6) == null) {
				s = "";
			}
			// The mobile number is appended to the title only when present. For example,
			// displayname N with mobile 138 gives title "N:138"; with no mobile the title stays
			// "N".
			if (!s.equals("")) {
				title += ":" + s;
			}
			map.put("title", title);
			map.put("name", cursor.getString(0));
			map.put("guid", cursor.getString(1));
			map.put("username", cursor.getString(2));
			map.put("info", "人员");
			// dp combines department and job title: ouname D with title T gives "D:T". A null or
			// empty title leaves just "D".
			String dp = cursor.getString(4);
			if (cursor.getString(5) != null && !cursor.getString(5).equals("")) {
				dp += ":" + cursor.getString(5);
			}
			map.put("mobile", s);
			map.put("dp", dp);
			list.add(map);
		}
		DBHelp.close(dbhelper, db, cursor);
		return list;
	}

	// 获取某一个部门下的通讯录内容（子部门及人员），用于选人
	public static List<Map<String, Object>> getRootDeptMapReturnForPersonChoose(
			Context con, int isOrderByPY, String parentguid) {
		// Builds the same rows as getRootDeptMapReturn, except that a person's title is the bare
		// display name without the mobile number appended. Both user queries match ouguid
		// case-insensitively whatever isOrderByPY is.
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		db.setLocale(Locale.CHINA);
		Cursor cursor = null;
		if (isOrderByPY == 1) {
			cursor = db
					.rawQuery(
							"select ouname ,ouguid from ou where parentguid = ?",
							new String[] { parentguid });
		} else {
			cursor = db
					.rawQuery(
							"select ouname,ouguid from ou where parentguid = ?",
							new String[] { parentguid });
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", cursor.getString(0));
			map.put("guid", cursor.getString(1));
			map.put("info", "部门");
			map.put("dp", "部门");
			map.put("name", cursor.getString(0));
			list.add(map);
		}

		cursor.close();
		if (isOrderByPY == 1) {
			// Both user.ouguid and the bound value are lowered, so in both branches letter case
			// does not affect the match.
			cursor = db
					.rawQuery(
							"select displayname,userguid ,loginid,sex,ouname,title,mobile from user ,ou where  LOWER(user.ouguid) = LOWER(ou.ouguid) and LOWER(user.ouguid) =LOWER(?)",
							new String[] { parentguid });
		} else {
			cursor = db
					.rawQuery(
							"select displayname,userguid,loginid,sex,ouname,title,mobile from user ,ou where  LOWER(user.ouguid) = LOWER(ou.ouguid) and LOWER(user.ouguid) =LOWER(?)",
							new String[] { parentguid });
		}

		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The title is not extended with the mobile here; mobile is still returned under its
			// own key.
			String title = cursor.getString(0);
			String s = cursor.getString(6);
			if (cursor.getString(6) == null) {
				s = "";
			}
			map.put("title", title);
			map.put("name", cursor.getString(0));
			map.put("guid", cursor.getString(1));
			map.put("username", cursor.getString(2));
			map.put("info", "人员");
			String dp = cursor.getString(4);
			if (cursor.getString(5) != null && !cursor.getString(5).equals("")) {
				dp += ":" + cursor.getString(5);
			}
			map.put("mobile", s);
			map.put("dp", dp);
			list.add(map);
		}
		DBHelp.close(dbhelper, db, cursor);
		return list;
	}

	// 通过拼音首字母或姓名获取
	public static List<Map<String, Object>> getUserOnPy(Context con, String py) {
		// Finds users whose pinyin initials or display name contain py anywhere, sorted by
		// initials. For example, py "zs" becomes "%zs%", which matches initials "zsf" and also
		// "lzs". Any % or _ inside py acts as a wildcard, and SQLite's LIKE ignores case for ASCII
		// letters.
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		// The two SQL pieces join as ")order" with no space; the closing parenthesis already ends
		// the token, so the parser still reads a separate ORDER BY.
		Cursor cursor = db
				.rawQuery(
						"select displayname ,userguid ,loginid,sex,ou.ouname,title,mobile from user ,ou where  LOWER(user.ouguid) = LOWER(ou.ouguid) and (user.namepyshou like ? or user.displayname like ?)"
								+ "order by user.namepyshou asc",
						new String[] { "%" + py + "%", "%" + py + "%" });
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			String title = cursor.getString(0);
			String s = cursor.getString(6);
			if (cursor.getString(6) == null) {
				s = "";
			}
			if (!s.equals("")) {
				title += ":" + s;
			}
			map.put("title", title);
			map.put("name", cursor.getString(0));
			map.put("mobile", s);
			map.put("guid", cursor.getString(1));
			map.put("username", cursor.getString(2));
			map.put("info", "人员");
			String dp = cursor.getString(4);
			if (cursor.getString(5) != null && !cursor.getString(5).equals("")) {
				dp += ":" + cursor.getString(5);
			}
			map.put("dp", dp);
			list.add(map);
		}
		DBHelp.close(dbhelper, db, cursor);
		return list;
	}

	// 专门用于选人功能
	public static List<Map<String, Object>> getUserOnPyForPersonChoose(
			Context con, String py) {
		// Matches initials by prefix only, never display names, and joins ou on an exact ouguid
		// match. For example, "zs" becomes "zs%", which matches "zsf" but not "lzs". Titles are
		// the bare display name.
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select displayname ,userguid ,loginid,sex,ou.ouname,title,mobile from user ,ou where  user.ouguid = ou.ouguid and user.namepyshou like ? order by user.namepyshou asc",
						new String[] { py + "%" });
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			String title = cursor.getString(0);
			String s = cursor.getString(6);
			if (cursor.getString(6) == null) {
				s = "";
			}
			map.put("title", title);
			map.put("name", cursor.getString(0));
			map.put("mobile", s);
			map.put("guid", cursor.getString(1));
			map.put("username", cursor.getString(2));
			map.put("info", "人员");
			String dp = cursor.getString(4);
			if (cursor.getString(5) != null && !cursor.getString(5).equals("")) {
				dp += ":" + cursor.getString(5);
			}
			map.put("dp", dp);
			list.add(map);
		}
		DBHelp.close(dbhelper, db, cursor);
		return list;
	}

	// 获取到人员的具体信息
	public static Map<String, String> getUserDetailInfo(Context con,
			String userguid) {
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		// Looks up columns by name in the joined row. An unknown guid returns an empty map, so
		// callers get null from get. If the user joins several ou rows, the last row's values win.
		Cursor cursor = db
				.rawQuery(
						"Select * from  user ,ou where LOWER(user.ouguid) = LOWER(ou.ouguid) and userguid = ?",
						new String[] { userguid });
		// Output keys are not the column names: displayname becomes name, mobile becomes
		// mobilephone, telephoneoffice becomes officephone, ouname becomes deptname, and
		// description becomes remark. Every NULL column is stored as the empty string.
		Map<String, String> map = new HashMap<String, String>();
		while (cursor.moveToNext()) {
			map.put("name",
					cursor.getString(cursor.getColumnIndex("displayname")) == null ? ""
							: cursor.getString(cursor
									.getColumnIndex("displayname")));
			map.put("sex",
					cursor.getString(cursor.getColumnIndex("sex")) == null ? ""
							: cursor.getString(cursor.getColumnIndex("sex")));
			map.put("mobilephone",
					cursor.getString(cursor.getColumnIndex("mobile")) == null ? ""
							: cursor.getString(cursor.getColumnIndex("mobile")));
			map.put("officephone",
					cursor.getString(cursor.getColumnIndex("telephoneoffice")) == null ? ""
							: cursor.getString(cursor
									.getColumnIndex("telephoneoffice")));
			map.put("email",
					cursor.getString(cursor.getColumnIndex("email")) == null ? ""
							: cursor.getString(cursor.getColumnIndex("email")));
			map.put("deptname",
					cursor.getString(cursor.getColumnIndex("ouname")) == null ? ""
							: cursor.getString(cursor.getColumnIndex("ouname")));
			map.put("title",
					cursor.getString(cursor.getColumnIndex("title")) == null ? ""
							: cursor.getString(cursor.getColumnIndex("title")));
			map.put("remark",
					cursor.getString(cursor.getColumnIndex("description")) == null ? ""
							: cursor.getString(cursor
									.getColumnIndex("description")));
			// FAX暂时不表示
			map.put("telephonehome",
					cursor.getString(cursor.getColumnIndex("telephonehome")) == null ? ""
							: cursor.getString(cursor
									.getColumnIndex("telephonehome")));
			map.put("shortmobile",
					cursor.getString(cursor.getColumnIndex("shortmobile")) == null ? ""
							: cursor.getString(cursor
									.getColumnIndex("shortmobile")));
			map.put("qqnumber",
					cursor.getString(cursor.getColumnIndex("qqnumber")) == null ? ""
							: cursor.getString(cursor
									.getColumnIndex("qqnumber")));
			map.put("ntxextnumber",
					cursor.getString(cursor.getColumnIndex("ntxextnumber")) == null ? ""
							: cursor.getString(cursor
									.getColumnIndex("ntxextnumber")));
		}
		DBHelp.close(dbhelper, db, cursor);
		return map;
	}

	// 更改用户信息
	public static void updateUser(Context con, String userguid,
			Map<String, String> map) {
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// The map is keyed by column names such as displayname, mobile and description, not by the
		// keys getUserDetailInfo returns. An unknown userguid updates nothing and raises no error.
		db.execSQL(
				"update user set sex=?,title=?,telephoneoffice=?,ntxextnumber=?,shortmobile=?,telephonehome=?,qqnumber=?,email=?,description=?,displayname=?,mobile=? where userguid = ?",
				new String[] { map.get("sex"), map.get("title"),
						map.get("telephoneoffice"), map.get("ntxextnumber"),
						map.get("shortmobile"), map.get("telephonehome"),
						map.get("qqnumber"), map.get("email"),
						map.get("description"), map.get("displayname"),
						map.get("mobile"), userguid });
		DBHelp.close(dbhelper, db, null);
	}

	// 获取草稿箱详细信息列表
	public static List<MailDraft> getMailDraftDetail(Context con,
			String dbname, String username) {
		// Opens the database named by the dbname parameter rather than by the resource. username
		// is compared with senderguid. Sorting on draftsavetime is chronological only if the times
		// are stored as fixed-width text such as yyyy-MM-dd HH:mm:ss. The hasattach column is not
		// copied.
		DBOpenHelp dbhelper = new DBOpenHelp(con, dbname);
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from maildraft where senderguid = ? order by draftsavetime desc",
				new String[] { username });
		List<MailDraft> list = new ArrayList<MailDraft>();
		while (cursor.moveToNext()) {
			MailDraft msb = new MailDraft();
			msb.draftguid = cursor.getString(cursor.getColumnIndex("draftguid"));
			msb.mailtitle = cursor.getString(cursor.getColumnIndex("mailtitle"));
			msb.draftsavetime = cursor.getString(cursor
					.getColumnIndex("draftsavetime"));
			msb.sendername = cursor
					.getString(cursor.getColumnIndex("sendername"));
			msb.senderguid = cursor.getString(cursor
					.getColumnIndex("senderguid"));
			msb.receivername = cursor.getString(cursor
					.getColumnIndex("receivername"));
			msb.receiveguid = cursor.getString(cursor
					.getColumnIndex("receiveguid"));
			msb.chaosongrename = cursor.getString(cursor
					.getColumnIndex("chaosongrename"));
			msb.chaosongrenguid = cursor.getString(cursor
					.getColumnIndex("chaosongrenguid"));
			msb.mailcontent = cursor.getString(cursor
					.getColumnIndex("mailcontent"));
			msb.attachname = cursor.getString(cursor
					.getColumnIndex("attachname"));
			msb.attachpath = cursor.getString(cursor
					.getColumnIndex("attachpath"));
			list.add(msb);
		}
		DBHelp.close(dbhelper, db, cursor);
		return list;
	}

	// 获取user表中的数据数目
	public static int getUserNums(Context con) {
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		// count(*) always returns exactly one row, so the loop runs once and nums is 0 only for an
		// empty table.
		Cursor cursor = db.rawQuery("select count(*) from user", null);
		int nums = 0;
		while (cursor.moveToNext()) {
			nums = cursor.getInt(0);
		}
		DBHelp.close(dbhelper, db, cursor);
		return nums;
	}

	// 插入一条值到res表
	public static void setRes(Context con, String key, byte[] value) {
		// Deleting the key first keeps one row per key. ContentValues binds the byte array as a
		// blob. SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and
		// that return value is not checked.
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		db.execSQL("delete from res where key = ?", new String[] { key });
		ContentValues cv = new ContentValues();
		cv.put("key", key);
		cv.put("value", value);
		db.insert("res", null, cv);
		DBHelp.close(dbhelper, db, null);
	}

	// 从res表取出一条值
	public static byte[] getRes(Context con, String key) {
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select value from res where key = ?",
				new String[] { key });
		// An absent key leaves null, so callers must handle a null array. If duplicate keys exist,
		// the last row read wins.
		byte[] odata = null;
		while (cursor.moveToNext()) {
			odata = cursor.getBlob(0);
		}
		DBHelp.close(dbhelper, db, cursor);
		return odata;
	}

	// 获取部门下所有人员
	public static List<Map<String, String>> getUnderDeptPersonInfo(
			Context con, String ouguid) {
		// ouguid is matched exactly and case-sensitively, unlike the LOWER joins above.
		// String.valueOf turns a null ouguid into the text null, not SQL NULL.
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select userguid,displayname from user where ouguid = ?",
						new String[] { String.valueOf(ouguid) });
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userguid", cursor.getString(0));
			map.put("name", cursor.getString(1));
			list.add(map);
		}
		DBHelp.close(dbhelper, db, cursor);
		return list;
	}

	// 获取部门下对象以及其二级以下所有对象
	public static List<Object> getAllUserUnderOu(Context con,
			Map<String, String> oumap) {
		// oumap must carry the start unit's guid under "guid". The result has two entries: index 0
		// is the start unit followed by its descendants in depth-first order, and index 1 is every
		// user in those units. Each unit costs a separate database open.
		List<Map<String, String>> oulist = new ArrayList<Map<String, String>>();
		oulist.add(oumap);
		// The list is filled in place by the recursion, which is why the start map is added before
		// the call.
		getAllOuUnderParent(con, oumap.get("guid"), oulist);
		List<Map<String, String>> userlist = new ArrayList<Map<String, String>>();
		for (Map<String, String> map : oulist) {
			List<Map<String, String>> singleuserlist = getUnderDeptPersonInfo(
					con, map.get("guid"));
			for (Map<String, String> m : singleuserlist) {
				userlist.add(m);
			}
		}
		List<Object> objectlist = new ArrayList<Object>();
		objectlist.add(oulist);
		objectlist.add(userlist);
		return objectlist;
	}

	// 递归获取某一部门下所有部门信息
	public static void getAllOuUnderParent(Context con, String ouguid,
			List<Map<String, String>> oulist) {
		// For each child it adds a {guid, name} map unless an equal map is already listed, then
		// descends into that child. The contains check uses HashMap content equality and prevents
		// duplicate entries, but not further descent. Recursion ends only at units with no
		// children. Each level keeps its cursor and handle open until its children return.
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select ouguid,ouname from ou where parentguid = ?",
				new String[] { String.valueOf(ouguid) });
		if (cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				String couguid = cursor.getString(0);
				String couname = cursor.getString(1);
				Map<String, String> map = new HashMap<String, String>();
				map.put("guid", couguid);
				map.put("name", couname);
				if (!oulist.contains(map)) {
					oulist.add(map);
				}
				getAllOuUnderParent(con, couguid, oulist);
			}
		}
		DBHelp.close(dbhelper, db, cursor);
	}

	// 设置一条草稿
	public static void setDraft(Context con, Draft df) {
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// Deleting by draftguid first makes saving an existing draft replace it rather than add a
		// copy.
		db.execSQL("delete from maildraft where draftguid = ?",
				new String[] { df.draftguid });
		// Thirteen positional values in table order; getDraftList reads them back by index 0 to
		// 12, so the two lists must stay aligned.
		db.execSQL(
				"insert into maildraft values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new String[] { df.draftguid, df.mailtitle, df.draftsavetime,
						df.sendername, df.senderguid, df.receivername,
						df.receiveguid, df.chaosongrename, df.chaosongrenguid,
						df.mailcontent, df.hasattach, df.attachname,
						df.attachpath });
		DBHelp.close(dbhelper, db, null);
	}

	// 获取草稿列表
	public static List<Draft> getDraftList(Context con, String userguid) {
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		// Reads columns by position rather than by name, relying on maildraft's column order
		// matching the insert in setDraft. Index 10 is hasattach.
		Cursor cursor = db
				.rawQuery(
						"select * from maildraft where senderguid = ? order by draftsavetime desc",
						new String[] { userguid });
		List<Draft> list = new ArrayList<Draft>();
		while (cursor.moveToNext()) {
			Draft df = new Draft();
			df.draftguid = cursor.getString(0);
			df.mailtitle = cursor.getString(1);
			df.draftsavetime = cursor.getString(2);
			df.sendername = cursor.getString(3);
			df.senderguid = cursor.getString(4);
			df.receivername = cursor.getString(5);
			df.receiveguid = cursor.getString(6);
			df.chaosongrename = cursor.getString(7);
			df.chaosongrenguid = cursor.getString(8);
			df.mailcontent = cursor.getString(9);
			df.hasattach = cursor.getString(10);
			df.attachname = cursor.getString(11);
			df.attachpath = cursor.getString(12);
			list.add(df);
		}
		DBHelp.close(dbhelper, db, cursor);
		return list;
	}

	// 获取单个对象部门guid
	public static String getUserOuguid(Context con, String userguid) {
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select ouguid from user where userguid = ?",
				new String[] { userguid });
		// An unknown user yields the empty string, but a user whose ouguid is NULL yields null.
		String ouguid = "";
		while (cursor.moveToNext()) {
			ouguid = cursor.getString(0);
		}
		DBHelp.close(dbhelper, db, cursor);
		return ouguid;
	}

	// 获取单个对象部门名称
	public static String getUserOuname(Context con, String userguid) {
		// Makes two separate database opens. For an unknown user the second query looks up ouguid
		// "" and returns the empty string when no unit has that guid.
		String ouguid = getUserOuguid(con, userguid);
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select ouname from ou where ouguid = ?",
				new String[] { ouguid });
		String ouname = "";
		while (cursor.moveToNext()) {
			ouname = cursor.getString(0);
		}
		DBHelp.close(dbhelper, db, cursor);
		return ouname;

	}

	// 根据用户guid从user表中获取ouguid
	public static String getUserBaseOuguid(Context con, String userguid) {
		// Runs the same query as getUserOuguid, with the same empty-string and null outcomes.
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select ouguid from user where userguid = ?",
				new String[] { userguid });
		String ouguid = "";
		while (cursor.moveToNext()) {
			ouguid = cursor.getString(0);
		}
		DBHelp.close(dbhelper, db, cursor);
		return ouguid;
	}

	// 根据用户guid获取根节点ouguid
	public static String getRootOuGuid(Context con, String userguid) {
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select ouguid from user where userguid = ?",
				new String[] { userguid });
		String ouguid = "";
		while (cursor.moveToNext()) {
			ouguid = cursor.getString(0);
		}
		// 取到的值可能为null
		if (ouguid == null) {
			ouguid = "";
		}
		DBHelp.close(dbhelper, db, cursor);
		// The result comes back through the static field set deep in the recursion, so it must be
		// read right after the call. For example, user in C, C's parent B, B's parent A, and A
		// with an empty parent gives A.
		if (!ouguid.equals("")) {
			getRootOuGuidByOuguid(con, ouguid);
			ouguid = ouguidtemp;
		}
		return ouguid;
	}

	/**
	 * Carries the root found by getRootOuGuidByOuguid back to getRootOuGuid. Its value stays in
	 * place between calls until the next lookup overwrites it.
	 */
	private static String ouguidtemp;

	// 根据ouguid获取根节点ouguid
	public static void getRootOuGuidByOuguid(Context con, String ouguid) {
		// Climbs parentguid links one level per recursive call. A unit with a null or empty
		// parent, or with no row at all, counts as the root, so an unknown guid is its own root.
		// The cursor and handle are closed only after the deeper calls return.
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery("select parentguid from ou where ouguid = ?",
						new String[] { ouguid });
		String parentguid = "";
		while (cursor.moveToNext()) {
			parentguid = cursor.getString(0);
		}
		// 取到的值可能为null
		if (parentguid == null) {
			parentguid = "";
		}
		if (parentguid.equals("")) {
			ouguidtemp = ouguid;
		} else {
			getRootOuGuidByOuguid(con, parentguid);
		}
		DBHelp.close(dbhelper, db, cursor);
	}

	// 获取ou表中的数量
	public static int getOuCount(Context con) {
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		// count(*) always returns a single row, so an empty ou table gives 0.
		Cursor cursor = db.rawQuery("select count(*) from ou", null);
		int nums = 0;
		while (cursor.moveToNext()) {
			nums = cursor.getInt(0);
		}
		DBHelp.close(dbhelper, db, cursor);
		return nums;
	}

	// 更新最近登录历史表
	public static void updateLoginHistory(Context con, String loginid) {
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// Deleting the loginid first keeps one row per login, holding only its latest time,
		// stamped in yyyy-MM-dd HH:mm:ss format.
		db.execSQL("delete from login_history where loginid=?",
				new String[] { loginid });
		String date = DateHelp.convertDate(new Date(),
				"yyyy-MM-dd HH:mm:ss");
		db.execSQL("insert into login_history values(?,?)", new String[] {
				loginid, date });
		DBHelp.close(dbhelper, db, null);
	}

	// 获取最近登录历史表个数以及内容
	public static String[] getLoginHistoryInfo(Context con) {
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select loginid from login_history", null);
		// The array is sized from getCount before reading, so it matches the row count exactly.
		// With no ORDER BY, entries come in stored order, and the timestamp column is not read.
		int nums = cursor.getCount();
		String res[] = new String[nums];
		int i = 0;
		while (cursor.moveToNext()) {
			res[i] = cursor.getString(0);
			i++;
		}
		DBHelp.close(dbhelper, db, cursor);
		return res;
	}

	// 将CODE_ITEMS表存储到数据库
	public static void saveCode_Items(Context con, List<CodeItemsModel> list) {
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// The list must be non-empty, or get(0) throws. Only the first item's CodeName is cleared,
		// so items carrying other code names are added without their old rows being removed.
		String codename = list.get(0).CodeName;
		// This delete runs inside the transaction, so it and the inserts below are applied or
		// rolled back together.
		try {
			db.beginTransaction();
			db.execSQL("delete from code_items where CodeName = ?", new String[] { codename });
			for (CodeItemsModel cim : list) {
				db.execSQL("insert into code_items values(?,?,?,?,?)",
						new String[] { cim.ItemValue, cim.ItemText,
								cim.ItemID, cim.CodeID, cim.CodeName });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			DBHelp.close(dbhelper, db, null);
		}

	}

	// 获取到同一级别的子目录的Codeitems
	public static List<CodeItemsModel> getChildCodeItems(Context con,
			String ItemName, String parentitemvalue, String style) {
		// Code values form a tree in which each level adds two characters. For example, parent
		// "01" gives length 4 and pattern "01%", which returns "0101" and "0102" but not "01" or
		// "010101". An empty parent returns the two-character top level. A non-null style adds a
		// further prefix filter.
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		List<String> args = new ArrayList<String>();
		String sql = "SELECT * FROM code_items where CodeName = ? ";
		args.add(String.valueOf(ItemName));
		if (style != null) {
			sql += "and itemvalue like ? ";
			args.add(style + "%");
		}
		// Only the length is written into the SQL text, as a number computed here; the other
		// values are bound. A null parentitemvalue throws on length().
		sql += "and itemvalue like ? and length(itemvalue) = " + (parentitemvalue.length() + 2);
		args.add(parentitemvalue + "%");
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		List<CodeItemsModel> list = new ArrayList<CodeItemsModel>();
		while (cursor.moveToNext()) {
			CodeItemsModel cim = new CodeItemsModel();
			// 0-itemvalue 1-itemtext 2-itemid 3-codeid 4-codename
			cim.ItemValue = cursor.getString(0);
			cim.ItemText = cursor.getString(1);
			cim.ItemID = cursor.getString(2);
			cim.CodeID = cursor.getString(3);
			cim.CodeName = cursor.getString(4);
			list.add(cim);
		}
		DBHelp.close(dbhelper, db, cursor);
		return list;
	}

	// 根据ItemText和CodeName查询ItemValue
	public static String getItemValue(Context con, String ItemText,
			String CodeName) {
		// Reverse lookup from display text to value within one code name. No match gives the empty
		// string, and a repeated ItemText leaves the last row read.
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"SELECT itemvalue FROM code_items where ItemText = ? and CodeName = ?",
				new String[] { ItemText, CodeName });
		String itemvalue = "";
		while (cursor.moveToNext()) {
			itemvalue = cursor.getString(0);
		}
		DBHelp.close(dbhelper, db, cursor);
		return itemvalue;
	}

	// 获取所有OU
	public static List<Ou> getAllOuList(Context con) {
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		List<Ou> list = new ArrayList<Ou>();
		Cursor cursor = db.rawQuery("SELECT * from ou", null);
		while (cursor.moveToNext()) {
			// 0-ouguid 1-ouname 2-parentouguid
			Ou o = new Ou();
			// Columns are read by position, and the fourth column, always written empty by the
			// loaders, is ignored.
			o.ouguid = cursor.getString(0);
			o.ouname = cursor.getString(1);
			o.parentouguid = cursor.getString(2);
			list.add(o);
		}
		DBHelp.close(dbhelper, db, cursor);
		return list;
	}

	// 获取res表中的数据
	public static byte[] getResData(Context con, String key) {
		// Same lookup as getRes: null for an absent key, and the last row if keys repeat.
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select value from res where key = ?",
				new String[] { key });
		byte[] odata = null;
		while (cursor.moveToNext()) {
			odata = cursor.getBlob(0);
		}
		DBHelp.close(dbhelper, db, cursor);
		return odata;
	}

	// 存储res表中的值，先清空key重复的，然后插入
	public static void saveResData(Context con, String key, byte[] odata) {
		// Same replace-by-key write as setRes, including the unchecked -1 from insert.
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		db.execSQL("delete from res where key = ?", new String[] { key });
		ContentValues cv = new ContentValues();
		cv.put("key", key);
		cv.put("value", odata);
		db.insert("res", null, cv);
		DBHelp.close(dbhelper, db, null);
	}

	// 删除res表中的数据
	public static void deleteResData(Context con, String key) {
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// Deleting an absent key changes nothing and raises no error.
		db.execSQL("delete from res where key = ?", new String[] { key });
		DBHelp.close(dbhelper, db, null);
	}

	// 根据userguid获取人员姓名
	public static String getUserDisplayNamesByGuids(Context con, String guids) {
		// Resolves a semicolon-separated guid list over one connection, closing each cursor as it
		// goes. Each found name is followed by ";", and unknown guids add nothing, so the output
		// can hold fewer names than the input. For example, "a;;b" with both guids known gives
		// "NameA;NameB;". split drops trailing empty pieces, and the check below skips empty
		// pieces in the middle.
		DBOpenHelp dbhelper = new DBOpenHelp(con, con.getString(R.string.dbname));
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		String names = "";
		String[] guidArr = guids.split(";");
		for (String guid : guidArr) {
			// 传入的guid可能是空字符串
			if (!guid.equals("")) {
				Cursor cursor = db.rawQuery(
						"select displayname from user where userguid = ?",
						new String[] { guid });
				while (cursor.moveToNext()) {
					names += cursor.getString(0) + ";";
				}
				cursor.close();
			}
		}
		DBHelp.close(dbhelper, db, null);
		return names;
	}
}
