/*
 * Opens the local SQLite file bmmtmp.db at version 1; each DB_ class in this package builds its
 * own DBHelper and reaches the file through it. On first open, onCreate builds five tables:
 * runapp, searchlog, playhistory, downlist and gz, each keyed by an autoincrement id.
 */
package com.oz.bumimi.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "bmmtmp.db";
	
	public DBHelper(Context context){		
		this(context,DB_NAME,null,DB_VERSION);		
	}
	public DBHelper(Context context,String name,SQLiteDatabase.CursorFactory factory,int version){
		super(context,name,factory,version);		
	}
    
	/**
	 * Each statement uses "if not exists", so running it again leaves existing tables and rows
	 * alone; the column names here are the ones the DB_ classes read back by name.
	 */
	public void onCreate(SQLiteDatabase db) {		
		db.execSQL("create table if not exists runapp(id integer primary key autoincrement,runtime int)"); 
		db.execSQL("create table if not exists searchlog(id integer primary key autoincrement,title varchar(50))");
		db.execSQL("create table if not exists playhistory(id integer primary key autoincrement,vid int,title varchar(50),playsec int,pid int)");
		db.execSQL("create table if not exists downlist(id integer primary key autoincrement,vid int,title varchar(50),jd int,status int,url varchar(50),downsize int,totalsize int,listorder int,pid int,ptitle varchar(50),pcatid int)");
		db.execSQL("create table if not exists gz(id integer primary key autoincrement,pid int,ptitle varchar(50))");
	}
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
