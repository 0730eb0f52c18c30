/*
 * Keeps recent search terms in searchlog. insert removes an equal title first and then adds it
 * again, so a repeated search moves to the top. findAll returns at most the ten newest as (id,
 * title) pairs.
 */
package com.oz.bumimi.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DB_searchlog {
	DBHelper helper;
	public DB_searchlog(Context context){	
		helper=new DBHelper(context);
	}
	
	//添加数据
	public void insert(String title){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from searchlog where title=?",new Object[]{title});
		db.execSQL("insert into searchlog(title) values(?)",new Object[]{title});
	}
	
	//查询所有列表
	public List<Object[]> findAll( ){
		List<Object[]> list = new ArrayList<Object[]>();
		SQLiteDatabase db = helper.getWritableDatabase();		
		// Rows past the tenth stay in the table and are only left out of the result; clear removes
		// them all.
		Cursor c = db.rawQuery("select * from searchlog order by id desc limit 0,10",null);
		while(c.moveToNext()){
			Object[] row=new Object[2];
			row[0] = c.getInt(c.getColumnIndex("id"));//主键
			row[1] = c.getString(c.getColumnIndex("title"));
			list.add(row);
		}
		c.close();		
		return list;
	}
	
	
	//清空
	public void clear(){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from searchlog",new Object[]{});
	}
	

}
