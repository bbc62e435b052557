/*
 * Creates the local SQLite schema the app reads from: seven tables for cached resources,
 * configuration, the user directory, organisational units, mail drafts, login history and code
 * items, each built on first open with text or blob columns and no keys. The two shorter
 * constructors fill in version 1 and a null cursor factory before reaching the full one.
 */
package com.quaralia.wmh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelp extends SQLiteOpenHelper{

	/**
	 * Schema version used by the two shorter constructors; raising it makes SQLiteOpenHelper call
	 * onUpgrade on databases that already exist.
	 */
	public static final int VERSION = 1;
	
	public DBOpenHelp(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		
	}
	/**
	 * Opens at VERSION with the default cursor factory.
	 */
	public DBOpenHelp(Context context,String name){
		this(context, name, VERSION);
	}
	public DBOpenHelp(Context context,String name,int version){
		this(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not yet exist; NewDbUtil queries the ou and user
		// tables below by ouguid, parentguid, userguid and namepyshou.
		db.execSQL("create table res(key nvarchar,value blob)");
		db.execSQL("create table config(key nvarchar,value nvarchar)");
		db.execSQL("create table user(loginid nvarchar,userguid nvarchar,ouguid nvarchar,displayname nvarchar,mobile nvarchar," +
				"telephoneoffice nvarchar,title nvarchar,description nvarchar,fax nvarchar,sex nvarchar,email nvarchar,telephonehome nvarchar," +
				"shortmobile nvarchar,qqnumber nvarchar,ntxextnumber nvarchar,namepyshou nvarchar)");
		db.execSQL("create table ou(ouguid nvarchar,ouname nvarchar,parentguid nvarchar,namepyshou nvarchar)");
		db.execSQL("create table maildraft(draftguid nvarchar,mailtitle nvarchar,draftsavetime nvarchar," +
				"sendername nvarchar,senderguid nvarchar,receivername nvarchar,receiveguid nvarchar," +
				"chaosongrename nvarchar,chaosongrenguid nvarchar,mailcontent nvarchar," +
				"hasattach nvarchar,attachname nvarchar,attachpath nvarchar)");
		
		db.execSQL("create table login_history(loginid nvarchar,lastlogindate nvarchar)");
		
		db.execSQL("create table code_items(ItemValue nvarchar,ItemText nvarchar,ItemID nvarchar,CodeID nvarchar,CodeName nvarchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	

}
