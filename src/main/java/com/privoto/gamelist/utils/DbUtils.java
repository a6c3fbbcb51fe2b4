/*
 * Gives access to the xUtils database named download.sqlite at version 1; getDb builds a new
 * config on each call.
 */
package com.privoto.gamelist.utils;

import android.content.Context;

import org.xutils.DbManager;
import org.xutils.x;

 public  class DbUtils {


	public  void init(Context context) {
	}

 




	public  static DbManager getDb(){
		
		 DbManager.DaoConfig  daoConfig = new DbManager.DaoConfig().setDbName("download.sqlite").setDbVersion(1);
		return x.getDb(daoConfig);
	}

}
