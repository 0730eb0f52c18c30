/*
 * Keeps the download list in the downlist table, one row per vid, with its pid, ptitle and pcatid.
 * Each method opens the writable database from its DBHelper and runs one statement, binding values
 * as parameters. The inserts call select first, so a vid already present is not added again.
 * Progress (jd), status and byte counts change through update and error_down. Reads return rows as
 * Object arrays whose slot order differs per method.
 */
package com.oz.bumimi.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DB_downlist {
	DBHelper helper;
	public DB_downlist(Context context){			
		helper=new DBHelper(context);
	}
	
	//添加数据
	public void insert(int vid, String title,String url, int listorder,int pid,String ptitle,int pcatid){		
		// New rows start with jd 0, status 1 and zero sizes; when select(vid) finds a row the call
		// does nothing, so the stored title and url are kept.
		if(select(vid)==null)helper.getWritableDatabase().execSQL("insert into downlist(vid,title,jd,status,url,downsize,totalsize,listorder,pid,ptitle,pcatid) values(?,?,0,1,?,0,0,?,?,?,?)",new Object[]{vid,title,url,listorder,pid,ptitle,pcatid});
	}
	
	public void insert(int vid, String title,String url, int listorder,int pid,String ptitle,int pcatid,int xx){		
		// Same as the seven-argument insert but stores jd as 100, so id_done, which looks for
		// jd=100, sees the row as done at once; the extra int only tells the two overloads apart.
		if(select(vid)==null)helper.getWritableDatabase().execSQL("insert into downlist(vid,title,jd,status,url,downsize,totalsize,listorder,pid,ptitle,pcatid) values(?,?,?,1,?,0,0,?,?,?,?)",new Object[]{vid,title,100,url,listorder,pid,ptitle,pcatid});
	}
	
	
	//修改
	public void update(int vid, int jd, int status,  int downsize,int totalsize){
		// Matches on vid alone, so every row with that vid changes; when no row matches, nothing
		// happens.
		helper.getWritableDatabase().execSQL("update downlist set jd = ?,status=?,downsize=?,totalsize=? where vid = ?", new Object[]{jd,status, downsize,totalsize,vid});
	}
	
	//删除
	public void deletes(int pid){
		// Removes every download under one pid at once, while deletev removes by a single vid.
		helper.getWritableDatabase().execSQL("delete from downlist where pid=?",new Object[]{pid});
	}
	
	public void deletev(int vid){
		helper.getWritableDatabase().execSQL("delete from downlist where vid=?",new Object[]{vid});
	}
	
	//删除
	public void deleteids(String pids){
		// One placeholder per comma-separated vid.
		String[] ids=pids.split(",");
		// The split strings themselves are bound as arguments, e.g. "12,15" gives "in (?,?)" bound
		// to "12" and "15".
		helper.getWritableDatabase().execSQL("delete from downlist where vid in ("+TextUtils.join(",",Collections.nCopies(ids.length,"?"))+")",ids);
	}
	
	//error_down, 设置为0
	public void error_down(int vid){
		// Only status changes to 0; jd and the two sizes keep their last values.
		helper.getWritableDatabase().execSQL("update downlist set status=0 where vid = ?", new Object[]{vid});
	}
	
	
	
	//查询
	public List<Object[]> select(int vid){		
		// Returns null rather than an empty list when no row has this vid, which the insert
		// methods use as their not-present test; otherwise each row fills twelve slots in table
		// column order.
		List<Object[]> list = new ArrayList<Object[]>();
		SQLiteDatabase db = helper.getWritableDatabase();
		// isset becomes "1" on the first row read, so it records whether the cursor had any row at
		// all.
		String isset="";
		Cursor c = db.rawQuery("select * from downlist where vid=?",new String[]{vid+""});
		while(c.moveToNext()){
			isset="1";
			Object[] row = new Object[12];
			row[0] = c.getInt(c.getColumnIndex("id"));//主键id			
			row[1] = c.getInt(c.getColumnIndex("vid"));//vid			
			row[2] = c.getString(c.getColumnIndex("title"));//标题
			row[3] = c.getInt(c.getColumnIndex("jd"));//进度
			row[4] = c.getInt(c.getColumnIndex("status"));//状态
			
			row[5] = c.getString(c.getColumnIndex("url"));//url
			if(row[5]==null)row[5]="";			
			
			row[6] = c.getInt(c.getColumnIndex("downsize"));
			if(row[6]==null)row[6]=0;
			row[7] = c.getInt(c.getColumnIndex("totalsize"));
			if(row[7]==null)row[7]=0;
			
			row[8] = c.getInt(c.getColumnIndex("listorder"));			
			row[9] = c.getInt(c.getColumnIndex("pid"));
			row[10] = c.getString(c.getColumnIndex("ptitle"));
			row[11] = c.getString(c.getColumnIndex("pcatid"));			
			
			list.add(row);
		}//end while
		c.close();		
		if(!isset.equals("1"))list=null;
		return list;		
	}
	
	
	
	//根据vid查看是否存在已经下载完成的数据
    public boolean id_done(int vid){
    	// Any row with this vid and jd exactly 100 counts; moveToNext is true only when the cursor
    	// has such a row.
    	SQLiteDatabase db = helper.getWritableDatabase();
    	Cursor c = db.rawQuery("select * from downlist where vid=? and jd=100",new String[]{vid+""});
    	boolean done=c.moveToNext();
    	c.close();
    	return done;
    }
    
    //清空
   	public void clear(){
   		SQLiteDatabase db = helper.getWritableDatabase();
   		// Removes every row from downlist; the table itself stays.
   		db.execSQL("delete from downlist",new Object[]{});
   	}
   	
 //查询所有专辑
 	public List<Object[]> findAll_show( ){		
 		List<Object[]> list = new ArrayList<Object[]>();
 		SQLiteDatabase db = helper.getWritableDatabase();					
 		// DISTINCT applies to the pid, ptitle, pcatid triple, so a pid whose rows carry two
 		// different ptitles gives two entries.
 		Cursor c = db.rawQuery("select DISTINCT pid,ptitle,pcatid from downlist ORDER BY id desc",null);		
 		while(c.moveToNext()){			
 			Object[] row=new Object[3];			
 			row[0] = c.getInt(c.getColumnIndex("pid"));
 			row[1] = c.getString(c.getColumnIndex("ptitle"));
 			row[2] = c.getInt(c.getColumnIndex("pcatid"));
 			list.add(row);			
 		}
 		c.close();				
 		return list;
	}
 	
 	//查询某专辑下分视频（包括下载完成的）
 	public List<Object[]> findAll_by_pid( int pid ){		
 		List<Object[]> list = new ArrayList<Object[]>();
 		SQLiteDatabase db = helper.getWritableDatabase();
 		// Rows come out by listorder, highest first; the nine slots follow the reads below, not
 		// the select list, so totalsize is slot 5 and downsize slot 6.
 		Cursor c = db.rawQuery("select vid,url,title,status,jd,pid,totalsize,downsize,ptitle from downlist where pid=? ORDER BY listorder desc",
 				new String[]{pid+""});
 		while(c.moveToNext()){
 			Object[] row=new Object[9];
 			row[0] = c.getInt(c.getColumnIndex("vid"));
 			row[1] = c.getString(c.getColumnIndex("url"));
 			row[2] = c.getString(c.getColumnIndex("title"));
 			row[3] = c.getInt(c.getColumnIndex("status"));
 			row[4] = c.getInt(c.getColumnIndex("jd"));
 			row[5] = c.getInt(c.getColumnIndex("totalsize"));
 			row[6] = c.getInt(c.getColumnIndex("downsize"));
 			row[7]= c.getInt(c.getColumnIndex("pid"));
 			row[8]=c.getString(c.getColumnIndex("ptitle"));
 			list.add(row);			
 		}
 		c.close();		
 		return list;
	}
               
 	

}
