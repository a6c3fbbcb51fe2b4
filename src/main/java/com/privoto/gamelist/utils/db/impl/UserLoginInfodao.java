/*
 * Keeps saved logins in the lb_userlogin table of a local SQLite database reached through one
 * shared DBHelper. Each stored login holds a username, password, time, lineid and gamename. Each
 * method opens a readable or writable database, runs one raw SQL statement with ? bindings, then
 * closes the cursor and the database. The time column holds whole seconds, set on insert and
 * update, and the list and last-login queries sort on it newest first. saveUserLoginInfo always
 * inserts a new row, and findUserLoginInfoByName lets a caller choose between inserting and
 * updating.
 */
package com.privoto.gamelist.utils.db.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privoto.gamelist.bean.LoginInfo;
import com.privoto.gamelist.utils.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class UserLoginInfodao {

	/*** 表名 */
	public static final String LB_TABLENAME = "lb_userlogin";
	/**
	 * Column names read through getColumnIndex; they must match the table created by DBHelper.
	 */
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String LINEID = "lineid";
	public static final String TIME = "time";
	public static final String GMAENAME = "gamename";
	/**
	 * Shared instance created lazily by getInstance.
	 */
	private static UserLoginInfodao userlogininfodao;
	private DBHelper dbHelper = null;

	private UserLoginInfodao(Context context) {
		// Opens the file userlogin_data.db at schema version 1.
		this.dbHelper = new DBHelper(context, "userlogin_data.db", 1);
	}

	public static UserLoginInfodao getInstance(Context context) {
		// The context from the first call is the one kept for all later calls.
		if (userlogininfodao == null) {
			userlogininfodao = new UserLoginInfodao(context);
		}
		return userlogininfodao;
	}

	/**
	 * 查询用户录入的账号密码
	 */
	public List<LoginInfo> getUserLoginInfo() {
		SQLiteDatabase r_db = dbHelper.getReadableDatabase();
		// Stays null only when the database is not open; an empty table gives an empty list.
		List<LoginInfo> userLogininfos = null;
		if (r_db.isOpen()) {
			Cursor cursor = r_db
					.rawQuery("select * from lb_userlogin order by time desc ", null);
			userLogininfos = new ArrayList<LoginInfo>();
			while (cursor.moveToNext()) {
				LoginInfo user = new LoginInfo();
				String username = cursor.getString(cursor
						.getColumnIndex(USERNAME));
				String password = cursor.getString(cursor
						.getColumnIndex(PASSWORD));
				// time is read as an int, matching the int seconds written on insert and update.
				int time = cursor.getInt(cursor.getColumnIndex(TIME));
				String lineid = cursor.getString(cursor.getColumnIndex(LINEID));
				String gamename = cursor.getString(cursor
						.getColumnIndex(GMAENAME));
				// Null or the literal text "null", in any letter case, becomes an empty string, so
				// the returned fields are never null.
				if (username==null||"null".equalsIgnoreCase(username)) {
					username="";
				}
				if (password==null||"null".equalsIgnoreCase(password)) {
					password="";
				}
				if (lineid==null||"null".equalsIgnoreCase(lineid)) {
					lineid="";
				}
				if (gamename==null||"null".equalsIgnoreCase(gamename)) {
					gamename="";
				}
				
				user.setPlayerName(username);
				user.setPassword(password);
				user.setTime(time);
				user.setLogininfo_imei_id(lineid);
				user.setGamename(gamename);
				userLogininfos.add(user);
			}
			cursor.close();
		}
		// The database is closed even when it was not open.
		r_db.close();
		return userLogininfos;
	}
	
	
	
	/**
	 * 插入一条数据
	 */
		public void saveUserLoginInfo(String username, String pwd, Object lineid,Object gamename) {

			SQLiteDatabase w_db = dbHelper.getWritableDatabase();
			if (w_db.isOpen()) {
				w_db.execSQL(
						" insert into lb_userlogin(username,password,time,lineid,gamename) values(?, ?, ?, ?, ?)",
						new Object[] { username, pwd,(int) (System.currentTimeMillis() / 1000),lineid,gamename });
			}
			w_db.close();
		}
	
	
	
	
	
	
	public boolean findUserLoginInfoByName(String username) {
		boolean flag = false;
		SQLiteDatabase r_db = dbHelper.getReadableDatabase();
		if (r_db.isOpen()) {
			Cursor cursor = r_db.rawQuery(
					" select * from lb_userlogin where username = ? ",
					new String[] { username });
			// True when at least one row has exactly this username.
			flag = cursor.moveToNext() ? true :false;
			cursor.close();
		}
		r_db.close();
		return flag;
	}
	
	
	

	/**
	 * Removes every row with that username.
	 */
	public void deleteUserLoginByName(String username){
		SQLiteDatabase w_db = dbHelper.getWritableDatabase();
		if (w_db.isOpen()) {
			w_db.execSQL
			(
			 "delete from lb_userlogin where username = ? ",
			 new Object[] {username });
		}
		w_db.close();
	}
	
	
	public void updateUserLoginByName(String username, String password,Object lineid, Object gamename){
		// Null arguments become empty strings, so the columns receive '' rather than NULL.
		if (username==null) {
			username="";
		}
		if (password==null) {
			password="";
		}
		if (lineid==null) {
			lineid="";
		}
		if (gamename==null) {
			gamename="";
		}
		SQLiteDatabase w_db = dbHelper.getWritableDatabase();
		if (w_db.isOpen()) {
			w_db.execSQL
				(
				" update lb_userlogin set password = ?, time = ?, gamename = ?, lineid = ?  where username = ? ",
				new Object[] {password, (int) (System.currentTimeMillis() / 1000),gamename,lineid,username });
		}
		w_db.close();
	}

	public String getPwdByUsername(String username){
		// Returns "" when no row matches; when several match, the first row the cursor returns is
		// used.
		String pwd="";
		SQLiteDatabase r_db = dbHelper.getReadableDatabase();
		if (r_db.isOpen()) {
			Cursor cursor = r_db.rawQuery("select * from lb_userlogin where username = ? ", new String[]{username});
			if (cursor.moveToNext()) {
				// May be null if the stored password column is NULL.
				pwd =cursor.getString(cursor.getColumnIndex(PASSWORD));
			}
			cursor.close();
		}
		r_db.close();
		return pwd;
	}
	
	
	
	
	
	/**
	 * Always returns an object; when the table is empty its name and password are simply left
	 * unset.
	 */
	public LoginInfo getUserInfoLast() {
		LoginInfo user = new LoginInfo();
		SQLiteDatabase r_db = dbHelper.getReadableDatabase();
		if (r_db.isOpen()) {
			Cursor cursor = r_db.rawQuery
					(
							"select * from lb_userlogin order by time desc limit 1 ", null
					);
			if (cursor.moveToNext()) {
				String username = cursor.getString(cursor.getColumnIndex(USERNAME));
				String pwd = cursor.getString(cursor.getColumnIndex(PASSWORD));
				user.setPlayerName(username);
				user.setPassword(pwd);
			}
			cursor.close();
		}
		r_db.close();
		return user;
	}
}
