/*
 * Wraps a SQLite database of byte-array records in the table named by the public tableName field,
 * each row holding an autoincrement _id and a non-null blob. open must run before any other
 * method, because it sets the database that the insert, query, update and delete methods use. It
 * also creates the table when the schema catalog lacks it, and close releases the database.
 */
package cn.org.bjca.wsecx.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class RecordDatabase {
	private static String ID_COLUMN = "_id";
	private static String RECORD_COLUMN = "record";
	
	private String dbPath;
	private final Context context;
	private DatabaseHelper helper;
	private SQLiteDatabase database;

	public String tableName = "TestTable";
	private static int DB_VERSION = 1;
	private static String TAG = "DBAdapter"; 
	private String CREATE_TABLE_SQL = "create table titles (_id integer primary key autoincrement, record blob not null);";
	
	public RecordDatabase(Context context, String name) {
		this.context = context;
		helper = new DatabaseHelper(this.context, name);
	}

	public final RecordDatabase open() {
		database = helper.getWritableDatabase();
		Cursor cursor = queryTables();
		String table = "TABLE_NOT_FOUND";

		// The scan stops at the first table whose name equals tableName. If none matches, table
		// holds the last name read, or TABLE_NOT_FOUND when there are no tables, so the check
		// below fails and the table is created.
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
		    table = cursor.getString(cursor.getColumnIndex("name"));
		    if (table.equals(tableName)) {
		    	break;
		    }
		    cursor.moveToNext();
		}

		cursor.close();
		if (!table.equals(tableName)) {
			// The create statement is written for titles and retargeted by text replacement, so
			// tableName must be set before open for the table to be created under that name.
			database.execSQL(CREATE_TABLE_SQL.replace("titles", tableName));
		}

		return this;
	}
	
	public final void close() {
		database.close();
	}
	
	public final long insertRecord(byte[] record) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(RECORD_COLUMN, record);

		return database.insert(tableName, null, initialValues);
	}

	public final Cursor queryTables() {		
		// Lists table names from the SQLite schema catalog; open reads the name column of this
		// cursor.
		return database.query("SQLITE_MASTER", new String[] {"name"}, "type='table'", null, null, null, null);		
	}

	public final boolean dropTable(String name) {
		database.execSQL("DROP TABLE " + name);
		return true;
	}

	private boolean deleteRecord(long rowId) {
		// rowId is concatenated into the where clause; the result is true only when at least one
		// row was removed.
		return database.delete(tableName, ID_COLUMN + "=" + rowId, null) > 0;
	}
	
	public final Cursor queryAllRecords() {
		return database.query(tableName, new String[] { ID_COLUMN, RECORD_COLUMN },
				null, null, null, null, null);
	}
	
	public final Cursor queryRecord(long rowId) {
		Cursor cursor = database.query(true, tableName, new String[] { ID_COLUMN,
				RECORD_COLUMN }, ID_COLUMN + "=" + rowId, null, null, null, null, null);
		// The cursor is moved to its first row before it is returned, so a caller can read a
		// matched row directly without moving it.
		if (cursor != null) {
			cursor.moveToFirst();
		}
		
		return cursor;
	}

	/**
	 * Replaces the blob of the row with this _id; the result is false when no row has that id.
	 */
	public final boolean updateRecord(long rowId, byte[] record) {
		ContentValues args = new ContentValues();
		args.put(RECORD_COLUMN, record);

		return database.update(tableName, args, ID_COLUMN + "=" + rowId, null) > 0;
	}
}
