/*
 * Opens the app's SQLite database under the name and version the caller gives, and creates the
 * login table when the file is first made.
 */
package com.privoto.gamelist.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /**
     * Runs only when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // remembered logins, read by UserLoginInfodao
        db.execSQL("create table lb_userlogin(username TEXT, password TEXT, time INTEGER, lineid TEXT, gamename TEXT)");
    }

    /**
     * Left empty, so raising the version keeps the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
