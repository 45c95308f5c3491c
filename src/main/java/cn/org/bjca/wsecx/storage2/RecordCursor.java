/*
 * Wraps an Android database cursor together with a running position counter that starts at 1.
 */
package cn.org.bjca.wsecx.storage2;

import android.database.Cursor;

public final class RecordCursor {
    private Cursor cursor = null;
    private int position = 1;

    public final int getCount() {
        // Reports 0 when no cursor has been set.
        return (cursor != null) ? cursor.getCount() : 0;
    }

    public final int nextPosition() {
        // Returns the current position and then advances it, so the first call gives 1.
        return position++;
    }

    public final void close() {
        cursor.close();
    }

    public final void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    private Cursor getCursor() {
        return cursor;
    }
}
