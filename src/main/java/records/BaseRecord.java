/*
 * Base for records that convert to and from ContentValues, keyed by the BaseColumns _id column.
 * Subclasses extend fillValues, and toContentValues builds a fresh ContentValues from it, while
 * the ContentValues constructor reads _id back. The static helpers store dates as epoch
 * milliseconds and write explicit nulls for null values.
 */
package records;

import android.content.ContentValues;
import android.provider.BaseColumns;

import java.util.Date;

public abstract class BaseRecord implements BaseColumns {
    /**
     * Null for a new record, in which case fillValues writes an explicit NULL _id.
     */
    public Long rowId;

    protected BaseRecord() {
        this.rowId = null;
    }

    protected static Date getDate(ContentValues contentValues, String key) {
        Long asLong = contentValues.getAsLong(key);
        if (asLong != null) {
            return new Date(asLong.longValue());
        }
        return null;
    }

    protected static Long getLong(ContentValues contentValues, String key) {
        return contentValues.getAsLong(key);
    }

    protected static String getString(ContentValues contentValues, String key) {
        return contentValues.getAsString(key);
    }

    protected static void putDate(ContentValues contentValues, String key, Date date) {
        if (date != null) {
            // Example: a Date at 1000 ms stores 1000, and getDate turns 1000 back into the same
            // instant.
            contentValues.put(key, Long.valueOf(date.getTime()));
        } else {
            // putNull keeps the key present with a null value instead of leaving it out.
            contentValues.putNull(key);
        }
    }

    protected static void putLong(ContentValues contentValues, String key, Long value) {
        if (value != null) {
            contentValues.put(key, value);
        } else {
            contentValues.putNull(key);
        }
    }

    protected static void putString(ContentValues contentValues, String key, String value) {
        if (value != null) {
            contentValues.put(key, value);
        } else {
            contentValues.putNull(key);
        }
    }

    protected void fillValues(ContentValues contentValues) {
        putLong(contentValues, "_id", this.rowId);
    }

    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        fillValues(contentValues);
        return contentValues;
    }

    protected BaseRecord(ContentValues contentValues) {
        this.rowId = getLong(contentValues, "_id");
    }
}
