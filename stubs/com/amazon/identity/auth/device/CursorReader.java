// Stand-in for the sign-in library's (MAP) CursorReader: reads a column of the cursor's current row by
// name (null when the column is absent).
package com.amazon.identity.auth.device;

import android.database.Cursor;

public final class CursorReader {

    private CursorReader() {
    }

    public static String getString(final Cursor cursor, final String column) {
        final int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
