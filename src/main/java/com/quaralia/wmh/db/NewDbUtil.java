/*
 * Reads the cached organisation directory from the local database to feed a person picker: the
 * children of a unit, a search by name-initial prefix, and lookups by semicolon-separated user
 * guid lists. Each method opens a readable database through the shared DBOpenHelp, runs
 * parameterised queries, and turns rows into PersonChooseInfoModel entries or a name string. Each
 * method closes every cursor it opens. The constructor needs a Context whose application context
 * is a FrameParam.
 */
package com.quaralia.wmh.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.FrameParam;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.ui.personchoose.model.PersonChooseInfoModel;

import java.util.ArrayList;
import java.util.List;

public class NewDbUtil {
	public FrameParam fp;
	public Context con;
	public LogHelp logHelp;
	public DBOpenHelp dbOpenHelper;
	public NewDbUtil(Context con){
		this.con = con;
		// The cast throws ClassCastException unless the application object is a FrameParam.
		fp = (FrameParam) con.getApplicationContext();
		// The database file name comes from the dbname string resource, opened at version 1.
		dbOpenHelper = new DBOpenHelp(con, con.getString(R.string.dbname));
	}
	
	/**
	 * Returns the sub-units of parentguid first, each typed "部门", then the users directly in that
	 * unit, typed "人员:" plus the unit name; an unknown guid yields an empty list.
	 */
	public List<PersonChooseInfoModel> getPersonChoose(String parentguid){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor =  db.rawQuery("select ouname,ouguid from ou where parentguid = ? ",new String[]{parentguid});
		List<PersonChooseInfoModel> plist = new ArrayList<PersonChooseInfoModel>();
		while(cursor.moveToNext()){
			PersonChooseInfoModel p = new PersonChooseInfoModel();
			p.name = cursor.getString(0);
			p.guid = cursor.getString(1);
			p.type = "部门";
			p.parentguid = parentguid;
			plist.add(p);
		}
		cursor.close();
		// The join with ou leaves out users whose ouguid matches no unit row.
		cursor =  db.rawQuery("select displayname,userguid,ou.ouname from user,ou where  user.ouguid = ou.ouguid and user.ouguid =?", new String[]{parentguid});
		while(cursor.moveToNext()){
			PersonChooseInfoModel p = new PersonChooseInfoModel();
			p.name = cursor.getString(0);
			p.guid = cursor.getString(1);
			p.type = "人员:"+cursor.getString(2);
			p.parentguid = parentguid;
			plist.add(p);
		}
		cursor.close();
		return plist;
	}
	/**
	 * Prefix search on namepyshou: py "zs" becomes the LIKE pattern "zs%", so an empty py matches
	 * every user with a non-null namepyshou and a matching unit. Each entry's parentguid is the
	 * user's own unit guid.
	 */
	public List<PersonChooseInfoModel> searchPersonChoose(String py){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		List<PersonChooseInfoModel> plist = new ArrayList<PersonChooseInfoModel>();
		Cursor cursor =  db.rawQuery("select displayname ,userguid ,loginid,sex,ou.ouname,ou.ouguid,title,mobile from user ,ou " +
				"where  user.ouguid = ou.ouguid and user.namepyshou like ?", new String[]{py + "%"});
		while(cursor.moveToNext()){
			PersonChooseInfoModel p = new PersonChooseInfoModel();
			p.name = cursor.getString(0);
			p.guid = cursor.getString(1);
			p.type = "人员:"+cursor.getString(4);
			p.parentguid = cursor.getString(5);
			plist.add(p);
		}
		cursor.close();
		return plist;
	}
	
	/**
	 * Joins the list into "a;b;" and delegates; an empty list returns "" without opening the
	 * database.
	 */
	public String getUserDisplayNamesByGuids(List<String> list){
		if(list.size()!=0){
			String guids = "";
			for(String s :list){
				guids += s+";";
			}
			return getUserDisplayNamesByGuids(guids);
		}
		return "";
	}
	/* 根据userguids返回对应的用户名字符串列表 guids：guid1;guid2;..*/
	
	public String getUserDisplayNamesByGuids(String guids){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		String names = "";
		String[] guidArr = guids.split(";");
		 for(String guid:guidArr){
			 if(!guid.equals("")){
		    	Cursor cursor = db.rawQuery("select displayname from user where userguid = ?", new String[]{guid});
				while(cursor.moveToNext()){
					names +=cursor.getString(0)+";";
				}
				cursor.close();
			 }
		 }
		return names;
	}
	
	
	/* 根据userguids返回 该用户列表 guids：guid1;guid2;..*/
	
	public List<PersonChooseInfoModel> getFilterListByUserguids(Context con,String filterGuids){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		String[] userguids = filterGuids.split(";");
		List<PersonChooseInfoModel> list = new ArrayList<PersonChooseInfoModel> ();
		for(String userguid : userguids){
			Cursor cursor =  db.rawQuery("select displayname ,userguid ,loginid,sex,ou.ouname,title,mobile from user ,ou " +
					"where  user.ouguid = ou.ouguid and user.userguid = ?", new String[]{userguid});
			while(cursor.moveToNext()){
				PersonChooseInfoModel p = new PersonChooseInfoModel();
				p.name = cursor.getString(0);
				p.guid = cursor.getString(1);
				p.type = "人员:"+cursor.getString(4);
				p.parentguid = "";
				list.add(p);
			}
			cursor.close();
		}
		return list;
	}
	
	
	

}
