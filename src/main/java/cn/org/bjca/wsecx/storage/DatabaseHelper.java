/*
 * Opens a version-1 SQLite database under the given name with no cursor factory. Creating it
 * builds no tables, and an upgrade drops any table named titles and then calls the empty onCreate.
 */
package cn.org.bjca.wsecx.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class DatabaseHelper extends SQLiteOpenHelper {
	
	public DatabaseHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		Log.w("DBAdapter", "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		database.execSQL("DROP TABLE IF EXISTS titles");
		onCreate(database);
	}
}
