/*
 * Stores byte records in a table of the BJCADB database through RecordDatabase. open binds a store
 * to one table and opens the database; records are then added, read, updated or queried until
 * close. listNames opens its own connection to read every table name.
 */
package cn.org.bjca.wsecx.storage2;

import android.content.Context;
import android.database.Cursor;
import cn.org.bjca.wsecx.storage.RecordDatabase;

public final class RecordStore {
    private RecordDatabase database;
    private String tag;
    private String path;
    private Context context;

    public static RecordStore open(String name, Context ctx) {
        RecordStore store = new RecordStore();
        // The context is set first because the database is built from getContext().
        store.setContext(ctx);
        store.database = new RecordDatabase(store.getContext(),"BJCADB");
        store.database.tableName = name;
        store.database.open();
        return store;
    }

    public final RecordCursor queryRecords() {
        Cursor cursor = database.queryAllRecords();
        RecordCursor recordCursor = new RecordCursor();
        recordCursor.setCursor(cursor);
        return recordCursor;
    }

    public final boolean deleteStore(String storageName) {
        // Drops the table named by the argument, which need not be this store's own table.
        return database.dropTable(storageName);
    }

    public final byte[] readRecord(int recordId) {
        Cursor cursor = database.queryRecord(recordId);
        byte[] result = null;
        // Only the first row's record column is read; with no row the result stays null, and the
        // cursor is closed either way.
        if(cursor.moveToFirst()) {
            result = cursor.getBlob(cursor.getColumnIndex("record"));
        }
        cursor.close();
        return result;
    }

    public static String[] listNames(Context context) {
        RecordStore store = new RecordStore();
        store.database = new RecordDatabase(context,"BJCADB");
        store.database.open();
        Cursor cursor = store.database.queryTables();
        // The array is sized from the row count and filled in cursor order, one name per row.
        String[] rows = new String[cursor.getCount()];
        int index = 0;
        for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
            String name = cursor.getString(cursor.getColumnIndex("name"));
            rows[index] = name;
            index++;
        }
        store.database.close();
        cursor.close();
        return rows;
    }

    public final void close() {
        database.close();
    }

    public final void writeRecord(int recordId, byte[] data,
                                  int offset, int length) {
        byte[] destBytes = new byte[length];
        // Copies only the slice from offset of the given length; for example, offset 2 and length
        // 5 store bytes 2 to 6. An out-of-range slice throws from System.arraycopy.
        System.arraycopy(data, offset, destBytes, 0, length);
        database.updateRecord(recordId, destBytes);
    }

    public final long addRecord(byte[] data, int offset, int length) {
        // A null array inserts a null record and ignores offset and length.
        if (data == null) return database.insertRecord(null);
        byte[] bufferBytes = new byte[length];
        System.arraycopy(data, offset, bufferBytes, 0, length);
        return database.insertRecord(bufferBytes);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private Context getContext() {
        return context;
    }
}
