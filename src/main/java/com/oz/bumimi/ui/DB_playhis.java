/*
 * Records played videos in the playhistory table, one row per vid with its title, pid and playsec.
 * insert replaces any earlier row for the vid with a new row at playsec 0, and update later stores
 * the position for that vid. Reads return five-slot arrays (id, vid, title, playsec, pid). They
 * give the newest seven rows, the newest row per pid, or all rows of one pid.
 */
package com.oz.bumimi.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DB_playhis {
	DBHelper helper;
	public DB_playhis(Context context){			
		helper=new DBHelper(context);
	}
	
	//添加数据
	public void insert(int vid, String title,int playsec, int pid){
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deleting first keeps vid unique and gives a replayed video the highest id, moving it to
		// the top of the id-descending lists.
		db.execSQL("delete from playhistory where vid=?",new Object[]{vid});
		db.execSQL("insert into playhistory(vid,title,playsec,pid) values(?,?,?,?)",new Object[]{vid,title,0,pid});
	}
	
	//修改
	public void update(int playsec, int vid){
		helper.getWritableDatabase().execSQL("update playhistory set playsec = ? where vid = ?", new Object[]{playsec, vid});
	}
	
	
	//查询所有列表，最多显示前7条
	public List<Object[]> findAll( ){
		List<Object[]> list = new ArrayList<Object[]>();
		SQLiteDatabase db = helper.getWritableDatabase();		
		// "limit 0,7" skips nothing and returns at most seven rows, newest id first.
		Cursor c = db.rawQuery("select * from playhistory order by id desc limit 0,7",null);
		while(c.moveToNext()){
			Object[] row=new Object[5];
			row[0] = c.getInt(c.getColumnIndex("id"));//主键
			row[1] = c.getInt(c.getColumnIndex("vid"));
			row[2] = c.getString(c.getColumnIndex("title"));
			row[3] = c.getInt(c.getColumnIndex("playsec"));
			row[4] = c.getInt(c.getColumnIndex("pid"));//专辑id
			list.add(row);
		}
		c.close();		
		return list;
	}
	
	   //查询所有列表，最多显示前20条，这里按pid去重复
		public List<Object[]> findAllpid( ){
			List<Object[]> list = new ArrayList<Object[]>();
			SQLiteDatabase db = helper.getWritableDatabase();					
			// The inner query keeps, for each pid above 0, its largest id, that is the newest play
			// of that pid, for at most 20 pids; the left join then loads that whole row. No ORDER
			// BY sets which 20 pids are kept or the order the rows come back in.
			Cursor c = db.rawQuery("select s.* from (SELECT max(id) as id FROM `playhistory` where pid>0 group by `pid` LIMIT 20) t left join `playhistory` as s on t.id=s.id ",null);		
			while(c.moveToNext()){
				Object[] row=new Object[5];
				row[0] = c.getInt(c.getColumnIndex("id"));//主键
				row[1] = c.getInt(c.getColumnIndex("vid"));
				row[2] = c.getString(c.getColumnIndex("title"));
				row[3] = c.getInt(c.getColumnIndex("playsec"));
				row[4] = c.getInt(c.getColumnIndex("pid"));//专辑id
				list.add(row);
			}
			c.close();				
			return list;
		}
		
		//查询某专辑下的播放记录
		public List<Object[]> select_by_pid( int pid ){
			List<Object[]> list = new ArrayList<Object[]>();
			SQLiteDatabase db = helper.getWritableDatabase();					
			// Returns every play of one pid, newest first, with no row limit.
			Cursor c = db.rawQuery("select * from playhistory where pid=? order by id desc",new String[]{pid+""});
			while(c.moveToNext()){
				Object[] row=new Object[5];
				row[0] = c.getInt(c.getColumnIndex("id"));//主键
				row[1] = c.getInt(c.getColumnIndex("vid"));
				row[2] = c.getString(c.getColumnIndex("title"));
				row[3] = c.getInt(c.getColumnIndex("playsec"));
				row[4] = c.getInt(c.getColumnIndex("pid"));//专辑id
				if(row[2]==null)row[2]="";
				if(row[4]==null)row[4]="0";
				list.add(row);
			}
			c.close();				
			return list;
		}
		
	
	//清空
	public void clear(){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from playhistory",new Object[]{});
	}
	
	

}
