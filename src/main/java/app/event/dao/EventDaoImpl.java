/*
 * Persists EventData objects in the events table and reads them back. Writes go through three
 * adapters built once in the constructor: insert binds all seven columns, update binds the same
 * seven plus the id again for its WHERE clause, and delete binds only the id. Reads compile a
 * SELECT, look up each column index by name, then step through the rows, turning each SQL NULL
 * into a Java null before handing the raw number to the matching converter. Every adapter and both
 * row readers list the same seven columns, so adding a column means editing all of them together.
 */
package app.event.dao;

import app.events.update.EventData;
import app.reminder.ReminderTime;
import app.util.CalendarDate2;
import app.util.TimeOfDay;

import db.SqlStatement;
import db.tracker.EntityDeletionOrUpdateAdapter;
import db.tracker.EntityInsertionAdapter;
import db.tracker.TrackerDatabase;
import db.util.CursorUtil;
import db.util.DbUtil;
import recurrence.RepeatRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maps `EventData` to rows of the `events` table. Each public method runs its statement through
 * `DbUtil.performBlocking` on the shared database.
 */
public final class EventDaoImpl implements EventDao {
  /**
   * Database that every method hands to DbUtil.performBlocking; the adapters keep no reference to
   * it and receive the connection on each call.
   */
  private final TrackerDatabase __db;

  /**
   * Holds the INSERT text and its binder; insertAndReturnId runs it, and insert returns the id
   * that call yields.
   */
  private final EntityInsertionAdapter<EventData> __insertAdapterOfEventData;

  /**
   * The same adapter type serves both the DELETE binder here and the UPDATE binder below, and both
   * run through handle.
   */
  private final EntityDeletionOrUpdateAdapter<EventData> __deleteAdapterOfEventData;

  private final EntityDeletionOrUpdateAdapter<EventData> __updateAdapterOfEventData;

  public EventDaoImpl(TrackerDatabase database) {
    this.__db = database;
    // The binder fills placeholders 1 to 7 in the order of the column list in createQuery, so the
    // two must stay in step.
    this.__insertAdapterOfEventData = new EntityInsertionAdapter<EventData>() {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint violation stop this statement and undo its own changes,
        // raising an error rather than replacing or skipping the row.
        return "INSERT OR ABORT INTO `events` (`id`,`time`,`message`,`reminder_flags`,`repeat_flags`,`series_start_date`,`series_end_date`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SqlStatement statement, EventData entity) {
        // Unboxing a null Long into bindLong would throw, so each nullable field is checked first
        // and bound as SQL NULL instead.
        if (entity.eventId == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.eventId);
        }
        // Converters turn the value types into numbers for storage; when a converter yields null
        // the column is stored as NULL, and the read path passes that null back through the
        // matching from method.
        final Integer _tmp = TimeOfDay.toInteger(entity.time);
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
        if (entity.message == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.message);
        }
        final Long _tmp_1 = ReminderTime.toLong(entity.reminderFlags);
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp_1);
        }
        final Integer _tmp_2 = RepeatRule.toNullableInt(entity.repeatFlags);
        if (_tmp_2 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp_2);
        }
        final Integer _tmp_3 = CalendarDate2.toInteger(entity.seriesStartDate);
        if (_tmp_3 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_3);
        }
        final Integer _tmp_4 = CalendarDate2.toInteger(entity.seriesEndDate);
        if (_tmp_4 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_4);
        }
      }
    };
    this.__deleteAdapterOfEventData = new EntityDeletionOrUpdateAdapter<EventData>() {
      @Override
      protected String createQuery() {
        // Only the id is bound; a null eventId compares id = NULL, which is never true in SQL, so
        // no row is deleted.
        return "DELETE FROM `events` WHERE `id` = ?";
      }

      @Override
      protected void bind(SqlStatement statement, EventData entity) {
        if (entity.eventId == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.eventId);
        }
      }
    };
    this.__updateAdapterOfEventData = new EntityDeletionOrUpdateAdapter<EventData>() {
      @Override
      protected String createQuery() {
        // The id is set to the entity's own id and the row is matched on that same id, which
        // leaves the key unchanged; with a null eventId the WHERE matches nothing and no row is
        // updated.
        return "UPDATE OR ABORT `events` SET `id` = ?,`time` = ?,`message` = ?,`reminder_flags` = ?,`repeat_flags` = ?,`series_start_date` = ?,`series_end_date` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SqlStatement statement, EventData entity) {
        if (entity.eventId == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.eventId);
        }
        final Integer _tmp = TimeOfDay.toInteger(entity.time);
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
        if (entity.message == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.message);
        }
        final Long _tmp_1 = ReminderTime.toLong(entity.reminderFlags);
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp_1);
        }
        final Integer _tmp_2 = RepeatRule.toNullableInt(entity.repeatFlags);
        if (_tmp_2 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp_2);
        }
        final Integer _tmp_3 = CalendarDate2.toInteger(entity.seriesStartDate);
        if (_tmp_3 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_3);
        }
        final Integer _tmp_4 = CalendarDate2.toInteger(entity.seriesEndDate);
        if (_tmp_4 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_4);
        }
        // Position 8 is the WHERE id and must repeat the value bound at position 1; for example,
        // eventId 42 binds 42 at both.
        if (entity.eventId == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.eventId);
        }
      }
    };
  }

  /**
   * Returns the shared immutable raw empty list from Collections without touching the database;
   * adding to it throws UnsupportedOperationException.
   */
  public static List getEmptyList() {
    return Collections.EMPTY_LIST;
  }

  @Override
  public EventData[] getReminderEvents() {
    return DbUtil.performBlocking(__db, true, true, (db) -> {
      // Only rows with a non-NULL reminder_flags are returned; a row whose flags are stored as
      // zero still matches, because zero is not NULL.
      final String _sql = "SELECT * FROM events WHERE reminder_flags IS NOT NULL";
      final SqlStatement _stmt = db.compileStatement(_sql);
      try {
        // Indices are resolved once by column name, so the reader does not depend on the column
        // order that SELECT * yields.
        final int _columnIndexOfId = CursorUtil.getColumnIndex(_stmt, "id");
        final int _columnIndexOfTime = CursorUtil.getColumnIndex(_stmt, "time");
        final int _columnIndexOfMessage = CursorUtil.getColumnIndex(_stmt, "message");
        final int _columnIndexOfReminderFlags = CursorUtil.getColumnIndex(_stmt, "reminder_flags");
        final int _columnIndexOfRepeatFlags = CursorUtil.getColumnIndex(_stmt, "repeat_flags");
        final int _columnIndexOfSeriesStartDate = CursorUtil.getColumnIndex(_stmt, "series_start_date");
        final int _columnIndexOfSeriesEndDate = CursorUtil.getColumnIndex(_stmt, "series_end_date");
        final List<EventData> _result = new ArrayList<EventData>();
        // step advances to the next row and returns false after the last one, so an empty result
        // gives an empty array, not null.
        while (_stmt.step()) {
          final EventData _item;
          final Long _tmpEventId;
          // isNull is checked before getLong because a NULL column reads as 0, which would
          // otherwise reach the converters as a real value.
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpEventId = null;
          } else {
            _tmpEventId = _stmt.getLong(_columnIndexOfId);
          }
          final TimeOfDay _tmpTime;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfTime)) {
            _tmp = null;
          } else {
            // The stored integer is narrowed to int, so a value outside the int range wraps; for
            // example, 2147483648 becomes -2147483648.
            _tmp = (int) _stmt.getLong(_columnIndexOfTime);
          }
          _tmpTime = TimeOfDay.fromInt(_tmp);
          final String _tmpMessage;
          if (_stmt.isNull(_columnIndexOfMessage)) {
            _tmpMessage = null;
          } else {
            _tmpMessage = _stmt.getString(_columnIndexOfMessage);
          }
          final ReminderTime _tmpReminderFlags;
          final Long _tmp_1;
          if (_stmt.isNull(_columnIndexOfReminderFlags)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfReminderFlags);
          }
          // reminder_flags is kept as a long, unlike the int columns, so it is read without
          // narrowing.
          _tmpReminderFlags = ReminderTime.fromLong(_tmp_1);
          final RepeatRule _tmpRepeatFlags;
          final Integer _tmp_2;
          if (_stmt.isNull(_columnIndexOfRepeatFlags)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = (int) _stmt.getLong(_columnIndexOfRepeatFlags);
          }
          _tmpRepeatFlags = RepeatRule.fromNullableInt(_tmp_2);
          final CalendarDate2 _tmpSeriesStartDate;
          final Integer _tmp_3;
          if (_stmt.isNull(_columnIndexOfSeriesStartDate)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = (int) _stmt.getLong(_columnIndexOfSeriesStartDate);
          }
          _tmpSeriesStartDate = CalendarDate2.fromInt(_tmp_3);
          final CalendarDate2 _tmpSeriesEndDate;
          final Integer _tmp_4;
          if (_stmt.isNull(_columnIndexOfSeriesEndDate)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = (int) _stmt.getLong(_columnIndexOfSeriesEndDate);
          }
          _tmpSeriesEndDate = CalendarDate2.fromInt(_tmp_4);
          // The entity is built with the no-argument constructor, and its public fields are set
          // one by one after every column has been read.
          _item = new EventData();
          _item.eventId = _tmpEventId;
          _item.time = _tmpTime;
          _item.message = _tmpMessage;
          _item.reminderFlags = _tmpReminderFlags;
          _item.repeatFlags = _tmpRepeatFlags;
          _item.seriesStartDate = _tmpSeriesStartDate;
          _item.seriesEndDate = _tmpSeriesEndDate;
          _result.add(_item);
        }
        return _result.toArray(new EventData[0]);
      } finally {
        // Closed in finally so the compiled statement is released even when step or a converter
        // throws.
        _stmt.close();
      }
    });
  }

  @Override
  public long insert(EventData event) {
    return DbUtil.performBlocking(__db, false, true, (db) -> {
      // The adapter's result is boxed to `Long` and unboxed to the `long` return value.
      return __insertAdapterOfEventData.insertAndReturnId(db, event);
    });
  }

  @Override
  public int countById(long eventId) {
    return DbUtil.performBlocking(__db, true, false, (db) -> {
      // count(*) always yields exactly one row, so the else branch below is only a fallback; the
      // count is read from column 0 and narrowed to int.
      final String _sql = "SELECT count(*) FROM events WHERE id = ?";
      final SqlStatement _stmt = db.compileStatement(_sql);
      try {
        int _argIndex = 1;
        // The argument is a primitive long, so unlike the entity id in the adapters it can never
        // be bound as NULL.
        _stmt.bindLong(_argIndex, eventId);
        final int _result;
        if (_stmt.step()) {
          _result = (int) (_stmt.getLong(0));
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int update(EventData event) {
    return DbUtil.performBlocking(__db, false, true, (db) -> {
      // Passes the adapter's handle result straight through as the int result; the statement
      // targets the row whose id equals event.eventId.
      return __updateAdapterOfEventData.handle(db, event);
    });
  }

  @Override
  public void delete(EventData event) {
    DbUtil.performBlocking(__db, false, true, (db) -> {
      // The handle result is dropped, and the lambda returns null because delete has nothing to
      // report.
      __deleteAdapterOfEventData.handle(db, event);
      return null;
    });
  }

  @Override
  public EventData[] get() {
    return DbUtil.performBlocking(__db, true, false, (db) -> {
      // Uses the same row mapping as getReminderEvents but has no WHERE clause, so every row is
      // returned, with or without reminder flags.
      final String _sql = "SELECT * FROM events";
      final SqlStatement _stmt = db.compileStatement(_sql);
      try {
        final int _columnIndexOfId = CursorUtil.getColumnIndex(_stmt, "id");
        final int _columnIndexOfTime = CursorUtil.getColumnIndex(_stmt, "time");
        final int _columnIndexOfMessage = CursorUtil.getColumnIndex(_stmt, "message");
        final int _columnIndexOfReminderFlags = CursorUtil.getColumnIndex(_stmt, "reminder_flags");
        final int _columnIndexOfRepeatFlags = CursorUtil.getColumnIndex(_stmt, "repeat_flags");
        final int _columnIndexOfSeriesStartDate = CursorUtil.getColumnIndex(_stmt, "series_start_date");
        final int _columnIndexOfSeriesEndDate = CursorUtil.getColumnIndex(_stmt, "series_end_date");
        final List<EventData> _result = new ArrayList<EventData>();
        while (_stmt.step()) {
          final EventData _item;
          final Long _tmpEventId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpEventId = null;
          } else {
            _tmpEventId = _stmt.getLong(_columnIndexOfId);
          }
          final TimeOfDay _tmpTime;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfTime)) {
            _tmp = null;
          } else {
            _tmp = (int) _stmt.getLong(_columnIndexOfTime);
          }
          _tmpTime = TimeOfDay.fromInt(_tmp);
          final String _tmpMessage;
          if (_stmt.isNull(_columnIndexOfMessage)) {
            _tmpMessage = null;
          } else {
            _tmpMessage = _stmt.getString(_columnIndexOfMessage);
          }
          final ReminderTime _tmpReminderFlags;
          final Long _tmp_1;
          if (_stmt.isNull(_columnIndexOfReminderFlags)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfReminderFlags);
          }
          _tmpReminderFlags = ReminderTime.fromLong(_tmp_1);
          final RepeatRule _tmpRepeatFlags;
          final Integer _tmp_2;
          if (_stmt.isNull(_columnIndexOfRepeatFlags)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = (int) _stmt.getLong(_columnIndexOfRepeatFlags);
          }
          _tmpRepeatFlags = RepeatRule.fromNullableInt(_tmp_2);
          final CalendarDate2 _tmpSeriesStartDate;
          final Integer _tmp_3;
          if (_stmt.isNull(_columnIndexOfSeriesStartDate)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = (int) _stmt.getLong(_columnIndexOfSeriesStartDate);
          }
          _tmpSeriesStartDate = CalendarDate2.fromInt(_tmp_3);
          final CalendarDate2 _tmpSeriesEndDate;
          final Integer _tmp_4;
          if (_stmt.isNull(_columnIndexOfSeriesEndDate)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = (int) _stmt.getLong(_columnIndexOfSeriesEndDate);
          }
          _tmpSeriesEndDate = CalendarDate2.fromInt(_tmp_4);
          _item = new EventData();
          _item.eventId = _tmpEventId;
          _item.time = _tmpTime;
          _item.message = _tmpMessage;
          _item.reminderFlags = _tmpReminderFlags;
          _item.repeatFlags = _tmpRepeatFlags;
          _item.seriesStartDate = _tmpSeriesStartDate;
          _item.seriesEndDate = _tmpSeriesEndDate;
          _result.add(_item);
        }
        // The zero-length array argument only fixes the element type; toArray allocates an array
        // of the right size.
        return _result.toArray(new EventData[0]);
      } finally {
        _stmt.close();
      }
    });
  }
}
