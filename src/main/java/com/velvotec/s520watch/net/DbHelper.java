/*
 * Opens a SQLite database and creates one table whose layout depends on a create-table type that
 * ObjectDao stores in the application cache before building the helper. Each construction also
 * saves the version in the "systemSet" preferences. The upgrade from version 1 to 2 rebuilds the
 * message table and keeps its rows.
 */
package com.velvotec.s520watch.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.velvotec.s520watch.config.ManbuApplication;

public class DbHelper extends SQLiteOpenHelper {

	private String fileName;
	private int createTableType;//建表模式
	
	public final static int USER_MSG_M = 1;//用户消息记录模式
	public final static int CHAT_DETAIL = 2;//用户详细
	
	static int version = -1;
	
	public static String databaseName = "s520watch.db";
	public static int databaseVersion = 2;

	/**
	 * The factory argument is not passed on; null goes to the superclass instead.
	 */
	public DbHelper(Context context, String dbName,
			SQLiteDatabase.CursorFactory factory, int dbVersion) {
		super(context, dbName, null, dbVersion);

		SharedPreferences pref = context.getSharedPreferences("systemSet", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("DataBaseVersion", dbVersion);
		edit.commit();
		
		fileName = dbName;
		DbHelper.databaseVersion = dbVersion;
		// Unboxes the "createTable" cache entry, so the entry must already be set, as ObjectDao
		// does just before calling this.
		createTableType = (Integer)ManbuApplication.cache.get("createTable");
	}
    
	public int getCreateTableType() {
		return createTableType;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Read again at first open, from the cache ObjectDao set just before.
		createTableType = (Integer)ManbuApplication.cache.get("createTable");
		// "if not exists" lets onUpgrade call this again safely after renaming the old table away.
		StringBuffer strBuffer = new StringBuffer("create table if not exists ");

		switch (createTableType) {
		case USER_MSG_M:
			strBuffer
					.append("MG_UserMsgM ")
					.append("(_id char(100) primary key,S520WATCH_IsRead integer,S520WATCH_UserId char(100),S520WATCH_SendState integer,S520WATCH_From varchar(20),S520WATCH_To varchar(20),S520WATCH_MsgType integer,S520WATCH_Url char(200),")
					.append("S520WATCH_CreateTime datetime,S520WATCH_Title char(30),S520WATCH_Context char(10000),S520WATCH_ContextData char(100),S520WATCH_Desc char(40),S520WATCH_From_Id integer,")
					.append("S520WATCH_From_U_Image char(200),S520WATCH_FromName char(100),S520WATCH_IIsSender integer)");
			break;
		case CHAT_DETAIL:
			strBuffer
				.append("R_Users ")
				.append("(_id char(100) primary key,S520WATCH_Id integer,S520WATCH_LoginName varchar(50),S520WATCH_UserName varchar(50),S520WATCH_U_Image varchar(50),S520WATCH_U_ImageUrl varchar(200),S520WATCH_Url char(200))");
			break;
		default:
			break;
		}

		db.execSQL(strBuffer.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Only the step from 1 to 2 is handled; any other pair of versions leaves the schema
		// unchanged.
		if(newVersion == 2 && oldVersion == 1){
			String tableName = "MG_UserMsgM" ;
			String bkTableName = "MG_UserMsgM" + "_20141112" ;
			db.execSQL("alter table " + tableName + " rename to " +  bkTableName );
			
			onCreate(db);
			// "limit 0" returns no rows, only the backup table's column names.
			Cursor old = db.rawQuery("select * from " + bkTableName + " limit 0", null);
			// For columns _id and S520WATCH_Title this builds "(_id,S520WATCH_Title)", which names
			// the target columns for "select *" from the backup.
			String indexColumn = "(" + TextUtils.join(",", old.getColumnNames()) + ")";
			old.close();
			// Copies the old table's columns by name into the new table.
			db.execSQL("insert into " + tableName + " " + indexColumn +" select * from " + bkTableName );
			// The backup is dropped only after the copy succeeds, since a failing execSQL throws
			// first.
			db.execSQL("drop table " + bkTableName );
		}
		
	}
	
}
