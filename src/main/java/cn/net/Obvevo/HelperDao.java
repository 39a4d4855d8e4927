/*
 * Data access over DbManager's three tables: saved domains with a state, a word list, and search
 * history. Each method gets a database handle from the shared helper, runs one insert, query,
 * update or delete, and returns either an affected-row count or rows copied into maps under fixed
 * keys. closeDB closes the helper, and the next call opens a database again.
 */
package cn.net.Obvevo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.net.DB.DbManager;
import cn.net.Valreria.Globals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelperDao {

	/**
	 * The one helper that every method uses; database handles are fetched per call and are not
	 * kept.
	 */
	private DbManager dbManager;

	public HelperDao(Context context) {

		dbManager = new DbManager(context);

	}
	
	/**
	 * The table has no unique constraint, so repeated calls add duplicate rows; callers can test
	 * with checkDomain first.
	 */
	public void addMyDomain(String domainName, String state) {
		SQLiteDatabase db = dbManager.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(Globals.DOMAINNAME, domainName);
		values.put(Globals.STATE, state);
		db.insert(Globals.DOMAIN_TABLE, null, values);
	}
	
	/**
	 * Newest rows come first, ordered by storetime, and each map holds the keys "domain" and
	 * "state".
	 */
	public List<Map<String, String>> getAllDomains() {
		List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = dbManager.getReadableDatabase();
		Cursor cursor = db.query(Globals.DOMAIN_TABLE, null, null, null, null,
				null, Globals.STORETIME + " " + " desc");
		Log.v("LM3", "cursor==" + cursor.getCount());
		// Placing the cursor before the first row lets moveToNext visit every row, and an empty
		// table yields an empty list.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			String domain = cursor.getString(cursor
					.getColumnIndex(Globals.DOMAINNAME));
			String state = cursor.getString(cursor.getColumnIndex(Globals.STATE));
			map.put("domain", domain);
			map.put("state", state);
			datas.add(map);
		}
		cursor.close();
		return datas;
	}
	
	/**
	 * Removes every row with that name and returns how many were deleted, which is 0 if none
	 * matched.
	 */
	public int deleteDomain(String domainName) {
		SQLiteDatabase db = dbManager.getReadableDatabase();
		return db.delete(Globals.DOMAIN_TABLE, Globals.DOMAINNAME + "=?", new String[] { domainName });
	}
	
	public void closeDB() {
		if (dbManager != null) {
			dbManager.close();
		}
	}
	
	/**
	 * 查询history_table表的所有数据
	 */
	public List<Map<String, String>> querySearchHistory() {
		// The columns are read by position (1 historyName, 2 history_option, 3 history_time), so
		// this relies on the column order in DbManager.onCreate.
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		SQLiteDatabase database = dbManager.getReadableDatabase();
		Cursor cursor = database.query(Globals.HISTORY_TABLE, null, null, null, null,
				null, Globals.HISTORY_TIME + " desc");
		// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop is skipped.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Map<String, String> map = new HashMap<String, String>();
			String history = cursor.getString(1);
			String option = cursor.getString(2);
			String time = cursor.getString(3);
			map.put("history", history);
			map.put("option", option);
			map.put("time", time);
			list.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	/**
	 * A null where-clause deletes every row, and the return value is that count.
	 */
	public int deleteAllHistory() {
		SQLiteDatabase db = dbManager.getWritableDatabase();
		return db.delete(Globals.HISTORY_TABLE, null, null);
	}
	
	/**
	 * True only if at least one row matches both name and state; the cursor is closed on both
	 * paths.
	 */
	public boolean checkDomain(String domain, String state) {
		SQLiteDatabase db = dbManager.getReadableDatabase();
		Cursor cursor = db.query(Globals.DOMAIN_TABLE, null, Globals.DOMAINNAME + "=?" + " and " + Globals.STATE + "=?", new String[]{domain, state}, null, null, null);
		if(cursor.getCount()>0){
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}
	
	public boolean checkDomain(String domain) {
		SQLiteDatabase db = dbManager.getReadableDatabase();
		Cursor cursor = db.query(Globals.DOMAIN_TABLE, null, Globals.DOMAINNAME + "=?", new String[]{domain}, null, null, null);
		if(cursor.getCount()>0){
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}
	
	/**
	 * Sets state on all rows with this name and returns how many changed. A name that is not
	 * stored changes 0 rows and inserts nothing, and storetime is left as it was.
	 */
	public int updateStore(String domainName, String state) {

		SQLiteDatabase db = dbManager.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(Globals.DOMAINNAME, domainName);

		values.put(Globals.STATE, state);

		String whereClause = Globals.DOMAINNAME + "= ?";// 修改条件

		String[] whereArgs = { domainName };// 修改条件的参数

		return db.update(Globals.DOMAIN_TABLE, values, whereClause, whereArgs);

	}
	
	public void deleteHistory(int id) {
		SQLiteDatabase db = dbManager.getReadableDatabase();
		// The int id is bound as its decimal string.
		db.delete(Globals.HISTORY_TABLE, "_id=?", new String[] { id + "" });
	}
	
	public int deleteAllHistorys() {
		SQLiteDatabase db = dbManager.getReadableDatabase();
		return db.delete(Globals.HISTORY_TABLE, null, null);
	}
	
	public void addHistory(String history, String option, String time) {
		SQLiteDatabase db = dbManager.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(Globals.HISTORYNAME, history);
		values.put(Globals.HISTORY_OPTION, option);
		values.put(Globals.HISTORY_TIME, time);
		db.insert(Globals.HISTORY_TABLE, null, values);
	}
	
	/**
	 * Takes each map's "contant" value; a missing key stores null. Each insert runs on its own,
	 * with no transaction, and a failed insert returns -1, which is logged.
	 */
	public void addNoContant(List<Map<String, String>> list) {
		SQLiteDatabase db = dbManager.getWritableDatabase();
		for (Map<String, String> contant : list) {
			ContentValues val = new ContentValues();
			val.put(Globals.WORD, contant.get("contant"));
			long id = db.insert(Globals.NO_CONTANT, null, val);
			Log.v("LM3", "插入id==" + id);
		}
	}
	
	/**
	 * No orderBy is given, so the row order is whatever SQLite returns, and each map's key is
	 * "noContent".
	 */
	public List<Map<String, String>> getAllNoContents() {
		List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = dbManager.getReadableDatabase();
		Cursor cursor = db.query(Globals.NO_CONTANT, null, null, null, null,
				null, null);
		Log.v("LM3", "cursor==" + cursor.getCount());
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			String noContent = cursor
					.getString(cursor.getColumnIndex(Globals.WORD));
			map.put("noContent", noContent);
			datas.add(map);
		}
		cursor.close();
		return datas;
	}
	
	/**
	 * True when an exact, case-sensitive match on word exists.
	 */
	public boolean checkContant(String word) {
		SQLiteDatabase db = dbManager.getReadableDatabase();
		Cursor cursor = db.query(Globals.NO_CONTANT, null, Globals.WORD + "=?", new String[]{word}, null, null, null);
		if(cursor.getCount()>0){
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}
	
}
