/*
 * Keeps pids with their ptitle in the gz table. insert deletes any row with the same pid before
 * adding one, so each pid appears once and adding it again gives it a new, higher id. findAll
 * lists rows newest id first, and is_gz is true when a row for the pid exists.
 */
package com.oz.bumimi.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DB_gz {
	DBHelper helper;
	public DB_gz(Context context){			
		helper=new DBHelper(context);
	}
	
	//判断是否已关注
	public boolean is_gz(int pid){
		SQLiteDatabase db = helper.getWritableDatabase();				
		Cursor c = db.rawQuery("select * from gz where pid=?", new String[]{pid+""});
		// True when the query returns at least one row for the pid.
		boolean gz=c.moveToNext();
		c.close();
		return gz;
	}
	
	//关注
	public void insert(int pid,String ptitle){
		SQLiteDatabase db = helper.getWritableDatabase();		
		db.execSQL("delete from gz where pid=?",new Object[]{pid});
		db.execSQL("insert into gz(pid,ptitle) values(?,?)",new Object[]{pid,ptitle});
	}
	
	//清空
	public void clear(){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from gz",new Object[]{});
	}
	
	//删除
	public void del(int pid){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from gz where pid=?",new Object[]{pid});
	}
	
	//查询所有列表
	public List<Object[]> findAll( ){
		List<Object[]> list = new ArrayList<Object[]>();
		SQLiteDatabase db = helper.getWritableDatabase();		
		Cursor c = db.rawQuery("select * from gz order by id desc",null);
		while(c.moveToNext()){
			Object[] row=new Object[3];			
			row[0] = c.getInt(c.getColumnIndex("id"));
			row[1] = c.getInt(c.getColumnIndex("pid"));
			row[2] = c.getString(c.getColumnIndex("ptitle"));
			// A null ptitle becomes an empty string, so callers can treat slot 2 as text without a
			// null check.
			if(row[2]==null)row[2]="";
			list.add(row);
		}
		c.close();		
		return list;
	}
		

}
