/*
 * Converts DownloadState to and from an INTEGER column for xUtils.
 */
package com.privoto.gamelist.download;

import android.database.Cursor;

import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;

// Stores DownloadState as its int value(); registered in DownloadManager.
class DownloadStateConverter implements ColumnConverter<DownloadState> {

    @Override
    public DownloadState getFieldValue(Cursor cursor, int index) {
        // A number with no matching state reads back as STOPPED through valueOf(int).
        return DownloadState.valueOf(cursor.getInt(index));
    }

    @Override
    public Object fieldValue2DbValue(DownloadState fieldValue) {
        // fieldValue must not be null; DownloadInfo's state starts at WAITING.
        return fieldValue.value();
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
