/*
 * SQLite helper that owns wannet.db at schema version 2. On a fresh install, the first database
 * request runs onCreate, which builds the three tables that HelperDao reads and writes.
 */
package cn.net.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbManager extends SQLiteOpenHelper {

	public DbManager(Context context) {
		
		super(context, "wannet.db", null, 2);
		
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Inserts that omit storetime get the insertion timestamp from the column default, which
		// gives getAllDomains its sort key.
		db.execSQL("CREATE TABLE domain_table(_id integer primary key autoincrement,domainName string,state string,storetime DATETIME DEFAULT CURRENT_TIMESTAMP)");
		db.execSQL("CREATE TABLE no_contant (_id integer primary key autoincrement, word string)");
		db.execSQL("CREATE TABLE history_table(_id integer primary key autoincrement,historyName string,history_option string,history_time string)");
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
