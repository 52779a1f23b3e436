/*
 * Maps EventDates objects to and from rows of the event_dates table in a TrackerDatabase.
 * Single-row writes go through three adapters built once in the constructor; each pairs a fixed
 * SQL string with a binder that copies entity fields into numbered parameters. Bulk deletes by
 * event use hand-written DELETE statements instead. Every read compiles a SELECT, finds column
 * positions by name, steps through the rows and copies each into a new EventDates. Blocking loads
 * return an array or a count, and the twelve month observers, one per month, wrap the same mapping
 * in LiveData from the database's invalidation tracker. The only state is the database reference
 * and the three adapters, all final and set once.
 */
package app.event.dao;

import db.util.CursorUtil;
import db.util.DbUtil;

import app.events.update.EventDates;

import db.SqlStatement;
import db.tracker.EntityInsertionAdapter;
import db.tracker.EntityDeletionOrUpdateAdapter;
import db.tracker.TrackerDatabase;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO for the event_dates table. Each row has id, event_id, year and twelve month columns, all
 * mapped to EventDates. Write methods pass the flag pair false, true to DbUtil.performBlocking, and
 * blocking reads pass true, false.
 */
@SuppressWarnings("unchecked")
public final class EventDateDaoImpl implements EventDateDao {
  /**
   * Shared by every method. Writes and blocking reads hand it to DbUtil.performBlocking, and the
   * month observers ask it for its invalidation tracker. It is assigned once in the constructor
   * and never replaced, so the DAO stays tied to one database for its whole life.
   */
  private final TrackerDatabase database;

  /**
   * Copies all fifteen columns of an EventDates, id included, into the INSERT built in the
   * constructor. Only insert uses it, through insertAndReturnId, so the reported id comes from
   * this adapter's run.
   */
  private final EntityInsertionAdapter insertAdapter;

  /**
   * Needs only rowId from the entity it is given. Only delete uses it; bulk removal by event or by
   * year goes through the hand-written statements in deleteByEventId and deleteAfterYear instead.
   */
  private final EntityDeletionOrUpdateAdapter deleteAdapter;

  /**
   * Binds sixteen parameters: the fifteen column values, then the id a second time for the WHERE
   * clause. Only update uses it, and it changes existing rows without ever adding one.
   */
  private final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Creates the DAO on the given database.
   * @param database The database.
   */
  public EventDateDaoImpl(TrackerDatabase database) {
    // Every later call reaches storage through this reference. The adapters built below take no
    // constructor arguments and do not keep it; they get the connection passed to handle or
    // insertAndReturnId on each call.
    this.database = database;
    // The three adapters are built once and reused for every call. Each casts the incoming Object
    // to EventDates, so passing any other type throws ClassCastException.
    this.insertAdapter = new EntityInsertionAdapter() {
      @Override
      protected void bind(SqlStatement statement, Object value) {
        // Narrows the raw Object to EventDates before any binding starts, so a wrong argument
        // fails here with ClassCastException and nothing is bound.
        bindEntity(statement, (EventDates)value);
      }

      @Override
      protected String createQuery() {
        // Fifteen named columns and fifteen placeholders are matched by position: the i-th ? takes
        // whatever bindEntity binds at index i. OR ABORT makes a constraint conflict fail this
        // statement and back out its change, rather than silently overwriting or skipping an
        // existing row.
        return "INSERT OR ABORT INTO `event_dates` (`id`,`event_id`,`year`,`january`,`february`,`march`,`april`,`may`,`june`,`july`,`august`,`september`,`october`,`november`,`december`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Parameter indexes are 1-based, as in SQLite. They must line up with the column list in
      // createQuery. Index 1 is id, 2 is event_id and 3 is year, so a shift at any point moves
      // every later value into the wrong column.
      protected void bindEntity(SqlStatement statement, EventDates entity) {
        // A null rowId is bound as SQL NULL rather than being unboxed. Unboxing a null Long for
        // bindLong would throw NullPointerException, and no id value from the entity is supplied
        // in that case.
        if (entity.rowId == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.rowId);
        }
        // parentId is a nullable Long too. A null is written as SQL NULL into event_id, so an
        // EventDates without an event can still be inserted, as far as this binder is concerned.
        if (entity.parentId == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.parentId);
        }
        // Column 3 is year. Columns 4 to 15 are
        // january to december, in that order, taken from monthFlags1 to monthFlags12. Reordering
        // either list silently shifts months into the wrong columns.
        statement.bindLong(3, entity.year);
        // Each int month flag is widened to long for binding, which keeps its sign and value: 1 is
        // stored as 1 and -1 as -1. Any value an int can hold round-trips through the (int) casts
        // in the readers.
        statement.bindLong(4, entity.monthFlags1);
        statement.bindLong(5, entity.monthFlags2);
        statement.bindLong(6, entity.monthFlags3);
        statement.bindLong(7, entity.monthFlags4);
        statement.bindLong(8, entity.monthFlags5);
        statement.bindLong(9, entity.monthFlags6);
        statement.bindLong(10, entity.monthFlags7);
        statement.bindLong(11, entity.monthFlags8);
        statement.bindLong(12, entity.monthFlags9);
        statement.bindLong(13, entity.monthFlags10);
        statement.bindLong(14, entity.monthFlags11);
        statement.bindLong(15, entity.monthFlags12);
      }
    };
    // Deletes one row by primary key. Used by delete.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter() {
      @Override
      protected void bind(SqlStatement statement, Object value) {
        // Same narrowing as the insert adapter. Only rowId is read after the cast, so an
        // EventDates whose other fields are unset still deletes correctly.
        bindEntity(statement, (EventDates)value);
      }

      @Override
      protected String createQuery() {
        // The single placeholder is the id. To remove many rows at once, deleteByEventId and
        // deleteAfterYear filter on event_id instead of calling this once per row.
        return "DELETE FROM `event_dates` WHERE `id` = ?";
      }

      protected void bindEntity(SqlStatement statement, EventDates entity) {
        // With a null rowId the statement becomes id = NULL. In SQL that comparison is never true,
        // so the DELETE runs without error and removes nothing.
        if (entity.rowId == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.rowId);
        }
      }
    };
    // Overwrites one whole row by primary key. Used by update.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter() {
      @Override
      protected void bind(SqlStatement statement, Object value) {
        bindEntity(statement, (EventDates)value);
      }

      @Override
      protected String createQuery() {
        // The id is both SET and matched in WHERE. Because the same rowId fills parameters 1 and
        // 16, the key stays as it was and every other column is replaced. OR ABORT backs out this
        // statement's change if the new values break a table constraint.
        return "UPDATE OR ABORT `event_dates` SET `id` = ?,`event_id` = ?,`year` = ?,`january` = ?,`february` = ?,`march` = ?,`april` = ?,`may` = ?,`june` = ?,`july` = ?,`august` = ?,`september` = ?,`october` = ?,`november` = ?,`december` = ? WHERE `id` = ?";
      }

      // The whole row is rewritten from the entity, not just changed fields. To change one month,
      // first load the row with a load method, edit that field, then pass the same object back.
      // Otherwise the other months are overwritten with whatever the object holds.
      protected void bindEntity(SqlStatement statement, EventDates entity) {
        if (entity.rowId == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.rowId);
        }
        // A null parentId sets event_id to NULL on the stored row. The row then no longer matches
        // any event_id = ? filter in deleteByEventId, loadByEventId or countByEventId.
        if (entity.parentId == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.parentId);
        }
        // Parameters 3 to 15 follow the same order as the insert binder: year, then january
        // through december from monthFlags1 through monthFlags12. Each binder must stay in step
        // with its own SQL string.
        statement.bindLong(3, entity.year);
        statement.bindLong(4, entity.monthFlags1);
        statement.bindLong(5, entity.monthFlags2);
        statement.bindLong(6, entity.monthFlags3);
        statement.bindLong(7, entity.monthFlags4);
        statement.bindLong(8, entity.monthFlags5);
        statement.bindLong(9, entity.monthFlags6);
        statement.bindLong(10, entity.monthFlags7);
        statement.bindLong(11, entity.monthFlags8);
        statement.bindLong(12, entity.monthFlags9);
        statement.bindLong(13, entity.monthFlags10);
        statement.bindLong(14, entity.monthFlags11);
        statement.bindLong(15, entity.monthFlags12);
        // Parameter 16 fills WHERE id = ? and repeats rowId from parameter 1. For example, rowId 7
        // gives SET id = 7 … WHERE id = 7. A null rowId makes the WHERE compare to NULL, which
        // matches no row.
        if (entity.rowId == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.rowId);
        }
      }
    };
  }

  /**
   * Deletes the rows of an event for all years after the given one.
   * @param eventId The event ID.
   * @param year The year.
   */
  @Override
  public void deleteAfterYear(long eventId, int year) {
    // It runs as a write through DbUtil.performBlocking, like the other modifying methods here.
    DbUtil.performBlocking(database, false, true, (db) -> {
        // The comparison is strict. deleteAfterYear(5, 2024) removes event 5's rows for 2025 and
        // 2026 but keeps 2024 and earlier, and rows of other events are never touched. Passing the
        // current year therefore keeps the current year's row.
        final SqlStatement statement = db.compileStatement("DELETE FROM event_dates WHERE event_id = ? AND year > ?");
        try {
          statement.bindLong(1, eventId);
          statement.bindLong(2, year);
          // One step runs the DELETE. A DELETE yields no result rows, so the boolean from step is
          // not used, and matching zero rows is not an error.
          statement.step();
        } finally {
          // The close sits in finally, so the compiled statement is released even when binding or
          // stepping throws. The exception still propagates out of performBlocking.
          statement.close();
        }
        // The callback has no result to give. deleteAfterYear ignores whatever performBlocking
        // hands back, so the null is never read.
        return null;
      });
  }

  /**
   * Removes every row for the event, whatever its year. It is the wider form of deleteAfterYear;
   * an event with no rows gives a DELETE that simply changes nothing.
   */
  @Override
  public void deleteByEventId(final long eventId) {
    DbUtil.performBlocking(database, false, true, (db) -> {
        // The only filter is event_id. Rows whose event_id is NULL are never matched, because
        // event_id = ? is not true for NULL.
        final SqlStatement statement = db.compileStatement("DELETE FROM event_dates WHERE event_id = ?");
        try {
          statement.bindLong(1, eventId);
          statement.step();
        } finally {
          // Closed in finally for the same reason as in deleteAfterYear: the statement is released
          // whether the step succeeds or throws.
          statement.close();
        }
        return null;
      });
  }

  /**
   * Deletes the one row whose id equals row.rowId. The other fields of row do not affect which row
   * goes.
   */
  @Override
  public void delete(final EventDates row) {
    // Runs the delete adapter inside performBlocking. Any value handle returns is dropped, and the
    // lambda yields null, so callers cannot learn from this method how many rows went.
    DbUtil.performBlocking(database, false, true, (db) -> {
        deleteAdapter.handle(db, row);
        return null;
      });
  }

  /**
   * Inserts a single row.
   * @param row The row to insert.
   * @return The ID of the inserted row.
   */
  @Override
  public long insert(final EventDates row) {
    // The callback's boxed result is unboxed here. A null from performBlocking would throw
    // NullPointerException on unboxing. Returns the id reported by insertAndReturnId for the new
    // row.
    return DbUtil.performBlocking(database, false, true, (db) -> insertAdapter.insertAndReturnId(db, row));
  }

  public static List emptyList() {
    return Collections.emptyList();
  }

  /**
   * Runs the UPDATE adapter, not the INSERT one. The row whose id equals row.rowId is overwritten
   * in every column. If no row has that id, or rowId is null, nothing is written and no new row
   * appears. Use insert to add a row.
   */
  @Override
  public void update(final EventDates row) {
    // Same shape as delete: the adapter binds and runs its statement within the performBlocking
    // callback. The method is void, so a rowId that matches nothing gives no signal to the caller.
    DbUtil.performBlocking(database, false, true, (db) -> {
        updateAdapter.handle(db, row);
        return null;
      });
  }

  /**
   * Each observe method returns LiveData over the event_dates table. The query reruns whenever the
   * tracker reports that table changed. This one keeps rows of the given year whose march column
   * is non-zero, and emits full rows as a List of EventDates.
   */
  @Override
  public LiveData observeMarchRows(final int year) {
    // Each call builds a new LiveData whose lambda is the query itself. Compiling, binding,
    // stepping and closing all happen again on every refresh, with year captured from the call.
    return database.getInvalidationTracker().createLiveData(new String[]{"event_dates"}, false, (db) -> {
        // march != 0 drops both zero and NULL march values, because NULL != 0 is unknown in SQL
        // rather than true. There is no event_id filter, so rows from every event in that year
        // come back together.
        final SqlStatement statement = db.compileStatement("SELECT * FROM event_dates WHERE year = ? AND march != 0");
        try {
          statement.bindLong(1, year);
          // Column positions are found by name once, before the loop, and reused for each row. The
          // mapping below therefore does not depend on the column order that SELECT * produces.
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(statement, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndex(statement, "event_id");
          // The twelve month columns land in monthFlags1 (january) through monthFlags12 (december).
          final int _cursorIndexOfYear = CursorUtil.getColumnIndex(statement, "year");
          final int _cursorIndexOfMonthFlags1 = CursorUtil.getColumnIndex(statement, "january");
          final int _cursorIndexOfMonthFlags2 = CursorUtil.getColumnIndex(statement, "february");
          final int _cursorIndexOfMonthFlags3 = CursorUtil.getColumnIndex(statement, "march");
          final int _cursorIndexOfMonthFlags4 = CursorUtil.getColumnIndex(statement, "april");
          final int _cursorIndexOfMonthFlags5 = CursorUtil.getColumnIndex(statement, "may");
          final int _cursorIndexOfMonthFlags6 = CursorUtil.getColumnIndex(statement, "june");
          final int _cursorIndexOfMonthFlags7 = CursorUtil.getColumnIndex(statement, "july");
          final int _cursorIndexOfMonthFlags8 = CursorUtil.getColumnIndex(statement, "august");
          final int _cursorIndexOfMonthFlags9 = CursorUtil.getColumnIndex(statement, "september");
          final int _cursorIndexOfMonthFlags10 = CursorUtil.getColumnIndex(statement, "october");
          final int _cursorIndexOfMonthFlags11 = CursorUtil.getColumnIndex(statement, "november");
          final int _cursorIndexOfMonthFlags12 = CursorUtil.getColumnIndex(statement, "december");
          // A raw List, filled in cursor order. With no ORDER BY, the order is whatever SQLite
          // produces. No matching rows gives an empty list, not null.
          final List _result = new ArrayList();
          while (statement.step()) {
            final EventDates _item;
            _item = new EventDates();
            // id and event_id are checked for NULL first because they fill boxed Long fields that
            // can hold null. The year and month columns go straight into int fields with no such
            // check.
            if (statement.isNull(_cursorIndexOfId)) {
              _item.rowId = null;
            } else {
              _item.rowId = statement.getLong(_cursorIndexOfId);
            }
            if (statement.isNull(_cursorIndexOfParentId)) {
              _item.parentId = null;
            } else {
              _item.parentId = statement.getLong(_cursorIndexOfParentId);
            }
            // The (int) cast keeps only the low 32 bits of the stored long. 2025 stays 2025, but a
            // stored 4294967297 (2^32 + 1) would read back as 1. The same applies to every month
            // column below.
            _item.year = (int)(statement.getLong(_cursorIndexOfYear));
            _item.monthFlags1 = (int)(statement.getLong(_cursorIndexOfMonthFlags1));
            _item.monthFlags2 = (int)(statement.getLong(_cursorIndexOfMonthFlags2));
            _item.monthFlags3 = (int)(statement.getLong(_cursorIndexOfMonthFlags3));
            _item.monthFlags4 = (int)(statement.getLong(_cursorIndexOfMonthFlags4));
            _item.monthFlags5 = (int)(statement.getLong(_cursorIndexOfMonthFlags5));
            _item.monthFlags6 = (int)(statement.getLong(_cursorIndexOfMonthFlags6));
            _item.monthFlags7 = (int)(statement.getLong(_cursorIndexOfMonthFlags7));
            _item.monthFlags8 = (int)(statement.getLong(_cursorIndexOfMonthFlags8));
            _item.monthFlags9 = (int)(statement.getLong(_cursorIndexOfMonthFlags9));
            _item.monthFlags10 = (int)(statement.getLong(_cursorIndexOfMonthFlags10));
            _item.monthFlags11 = (int)(statement.getLong(_cursorIndexOfMonthFlags11));
            _item.monthFlags12 = (int)(statement.getLong(_cursorIndexOfMonthFlags12));
            _result.add(_item);
          }
          // The list is returned from inside try. The finally block still closes the statement
          // before the list reaches the LiveData.
          return _result;
        } finally {
          statement.close();
        }
      });
  }

  /**
   * Same mapping as observeMarchRows, with the filter on january, the column that fills
   * monthFlags1. For year 2025, a row with january = 3 is emitted and one with january = 0 is not.
   */
  @Override
  public LiveData observeJanuaryRows(final int year) {
    return database.getInvalidationTracker().createLiveData(new String[]{"event_dates"}, false, (db) -> {
        // Only year and january decide membership. Each emitted item still carries all twelve
        // month values, not just january's.
        final SqlStatement statement = db.compileStatement("SELECT * FROM event_dates WHERE year = ? AND january != 0");
        try {
          statement.bindLong(1, year);
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(statement, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndex(statement, "event_id");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndex(statement, "year");
          final int _cursorIndexOfMonthFlags1 = CursorUtil.getColumnIndex(statement, "january");
          final int _cursorIndexOfMonthFlags2 = CursorUtil.getColumnIndex(statement, "february");
          final int _cursorIndexOfMonthFlags3 = CursorUtil.getColumnIndex(statement, "march");
          final int _cursorIndexOfMonthFlags4 = CursorUtil.getColumnIndex(statement, "april");
          final int _cursorIndexOfMonthFlags5 = CursorUtil.getColumnIndex(statement, "may");
          final int _cursorIndexOfMonthFlags6 = CursorUtil.getColumnIndex(statement, "june");
          final int _cursorIndexOfMonthFlags7 = CursorUtil.getColumnIndex(statement, "july");
          final int _cursorIndexOfMonthFlags8 = CursorUtil.getColumnIndex(statement, "august");
          final int _cursorIndexOfMonthFlags9 = CursorUtil.getColumnIndex(statement, "september");
          final int _cursorIndexOfMonthFlags10 = CursorUtil.getColumnIndex(statement, "october");
          final int _cursorIndexOfMonthFlags11 = CursorUtil.getColumnIndex(statement, "november");
          final int _cursorIndexOfMonthFlags12 = CursorUtil.getColumnIndex(statement, "december");
          final List _result = new ArrayList();
          // step returns false once the rows run out. With no match the body never runs and the
          // emitted list is empty, so observers see an empty list rather than nothing.
          while (statement.step()) {
            final EventDates _item;
            _item = new EventDates();
            // The same nullable-id handling as in every reader here. A row stored by insert with a
            // null rowId comes back with whatever id the table holds, or null if that column is
            // NULL.
            if (statement.isNull(_cursorIndexOfId)) {
              _item.rowId = null;
            } else {
              _item.rowId = statement.getLong(_cursorIndexOfId);
            }
            if (statement.isNull(_cursorIndexOfParentId)) {
              _item.parentId = null;
            } else {
              _item.parentId = statement.getLong(_cursorIndexOfParentId);
            }
            _item.year = (int)(statement.getLong(_cursorIndexOfYear));
            _item.monthFlags1 = (int)(statement.getLong(_cursorIndexOfMonthFlags1));
            _item.monthFlags2 = (int)(statement.getLong(_cursorIndexOfMonthFlags2));
            _item.monthFlags3 = (int)(statement.getLong(_cursorIndexOfMonthFlags3));
            _item.monthFlags4 = (int)(statement.getLong(_cursorIndexOfMonthFlags4));
            _item.monthFlags5 = (int)(statement.getLong(_cursorIndexOfMonthFlags5));
            _item.monthFlags6 = (int)(statement.getLong(_cursorIndexOfMonthFlags6));
            _item.monthFlags7 = (int)(statement.getLong(_cursorIndexOfMonthFlags7));
            _item.monthFlags8 = (int)(statement.getLong(_cursorIndexOfMonthFlags8));
            _item.monthFlags9 = (int)(statement.getLong(_cursorIndexOfMonthFlags9));
            _item.monthFlags10 = (int)(statement.getLong(_cursorIndexOfMonthFlags10));
            _item.monthFlags11 = (int)(statement.getLong(_cursorIndexOfMonthFlags11));
            _item.monthFlags12 = (int)(statement.getLong(_cursorIndexOfMonthFlags12));
            // Each row gets its own new EventDates, so items in one emitted list never share an
            // object. A later refresh builds a separate list of new objects.
            _result.add(_item);
          }
          return _result;
        } finally {
          statement.close();
        }
      });
  }

  /**
   * Filters on february, which fills monthFlags2 and is parameter 5 in both the insert and update
   * SQL. A row needs a non-zero february and the matching year to appear.
   */
  @Override
  public LiveData observeFebruaryRows(final int year) {
    return database.getInvalidationTracker().createLiveData(new String[]{"event_dates"}, false, (db) -> {
        // A row whose other eleven months are all zero still appears if february is non-zero. A
        // row with february = 0 is left out even if every other month is set.
        final SqlStatement statement = db.compileStatement("SELECT * FROM event_dates WHERE year = ? AND february != 0");
        try {
          statement.bindLong(1, year);
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(statement, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndex(statement, "event_id");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndex(statement, "year");
          final int _cursorIndexOfMonthFlags1 = CursorUtil.getColumnIndex(statement, "january");
          final int _cursorIndexOfMonthFlags2 = CursorUtil.getColumnIndex(statement, "february");
          final int _cursorIndexOfMonthFlags3 = CursorUtil.getColumnIndex(statement, "march");
          final int _cursorIndexOfMonthFlags4 = CursorUtil.getColumnIndex(statement, "april");
          final int _cursorIndexOfMonthFlags5 = CursorUtil.getColumnIndex(statement, "may");
          final int _cursorIndexOfMonthFlags6 = CursorUtil.getColumnIndex(statement, "june");
          final int _cursorIndexOfMonthFlags7 = CursorUtil.getColumnIndex(statement, "july");
          final int _cursorIndexOfMonthFlags8 = CursorUtil.getColumnIndex(statement, "august");
          final int _cursorIndexOfMonthFlags9 = CursorUtil.getColumnIndex(statement, "september");
          final int _cursorIndexOfMonthFlags10 = CursorUtil.getColumnIndex(statement, "october");
          final int _cursorIndexOfMonthFlags11 = CursorUtil.getColumnIndex(statement, "november");
          final int _cursorIndexOfMonthFlags12 = CursorUtil.getColumnIndex(statement, "december");
          final List _result = new ArrayList();
          // The loop reads one row per step. Column indexes found above are valid for every row,
          // because one statement always yields the same columns.
          while (statement.step()) {
            final EventDates _item;
            _item = new EventDates();
            if (statement.isNull(_cursorIndexOfId)) {
              _item.rowId = null;
            } else {
              _item.rowId = statement.getLong(_cursorIndexOfId);
            }
            if (statement.isNull(_cursorIndexOfParentId)) {
              _item.parentId = null;
            } else {
              _item.parentId = statement.getLong(_cursorIndexOfParentId);
            }
            // year is read back through the same narrowing cast, so the emitted year always equals
            // the bound parameter for rows that passed the WHERE.
            _item.year = (int)(statement.getLong(_cursorIndexOfYear));
            _item.monthFlags1 = (int)(statement.getLong(_cursorIndexOfMonthFlags1));
            _item.monthFlags2 = (int)(statement.getLong(_cursorIndexOfMonthFlags2));
            _item.monthFlags3 = (int)(statement.getLong(_cursorIndexOfMonthFlags3));
            _item.monthFlags4 = (int)(statement.getLong(_cursorIndexOfMonthFlags4));
            _item.monthFlags5 = (int)(statement.getLong(_cursorIndexOfMonthFlags5));
            _item.monthFlags6 = (int)(statement.getLong(_cursorIndexOfMonthFlags6));
            _item.monthFlags7 = (int)(statement.getLong(_cursorIndexOfMonthFlags7));
            _item.monthFlags8 = (int)(statement.getLong(_cursorIndexOfMonthFlags8));
            _item.monthFlags9 = (int)(statement.getLong(_cursorIndexOfMonthFlags9));
            _item.monthFlags10 = (int)(statement.getLong(_cursorIndexOfMonthFlags10));
            _item.monthFlags11 = (int)(statement.getLong(_cursorIndexOfMonthFlags11));
            _item.monthFlags12 = (int)(statement.getLong(_cursorIndexOfMonthFlags12));
            _result.add(_item);
          }
          return _result;
        } finally {
          statement.close();
        }
      });
  }

  /**
   * Filters on december, the last month column, read into monthFlags12. The year parameter is
   * bound as a long, so any int year, negative ones included, is compared exactly.
   */
  @Override
  public LiveData observeDecemberRows(final int year) {
    return database.getInvalidationTracker().createLiveData(new String[]{"event_dates"}, false, (db) -> {
        // A different month filter is the only change from the other observers. Each observer
        // keeps its own copy of the row mapping, so a new EventDates field must be added in every
        // reader separately.
        final SqlStatement statement = db.compileStatement("SELECT * FROM event_dates WHERE year = ? AND december != 0");
        try {
          statement.bindLong(1, year);
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(statement, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndex(statement, "event_id");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndex(statement, "year");
          final int _cursorIndexOfMonthFlags1 = CursorUtil.getColumnIndex(statement, "january");
          final int _cursorIndexOfMonthFlags2 = CursorUtil.getColumnIndex(statement, "february");
          final int _cursorIndexOfMonthFlags3 = CursorUtil.getColumnIndex(statement, "march");
          final int _cursorIndexOfMonthFlags4 = CursorUtil.getColumnIndex(statement, "april");
          final int _cursorIndexOfMonthFlags5 = CursorUtil.getColumnIndex(statement, "may");
          final int _cursorIndexOfMonthFlags6 = CursorUtil.getColumnIndex(statement, "june");
          final int _cursorIndexOfMonthFlags7 = CursorUtil.getColumnIndex(statement, "july");
          final int _cursorIndexOfMonthFlags8 = CursorUtil.getColumnIndex(statement, "august");
          final int _cursorIndexOfMonthFlags9 = CursorUtil.getColumnIndex(statement, "september");
          final int _cursorIndexOfMonthFlags10 = CursorUtil.getColumnIndex(statement, "october");
          final int _cursorIndexOfMonthFlags11 = CursorUtil.getColumnIndex(statement, "november");
          final int _cursorIndexOfMonthFlags12 = CursorUtil.getColumnIndex(statement, "december");
          final List _result = new ArrayList();
          // For a year with no rows at all, the result is the same empty list as for a year whose
          // rows all have december = 0; the two cases look the same to observers.
          while (statement.step()) {
            final EventDates _item;
            _item = new EventDates();
            if (statement.isNull(_cursorIndexOfId)) {
              _item.rowId = null;
            } else {
              _item.rowId = statement.getLong(_cursorIndexOfId);
            }
            if (statement.isNull(_cursorIndexOfParentId)) {
              _item.parentId = null;
            } else {
              _item.parentId = statement.getLong(_cursorIndexOfParentId);
            }
            _item.year = (int)(statement.getLong(_cursorIndexOfYear));
            _item.monthFlags1 = (int)(statement.getLong(_cursorIndexOfMonthFlags1));
            _item.monthFlags2 = (int)(statement.getLong(_cursorIndexOfMonthFlags2));
            _item.monthFlags3 = (int)(statement.getLong(_cursorIndexOfMonthFlags3));
            _item.monthFlags4 = (int)(statement.getLong(_cursorIndexOfMonthFlags4));
            _item.monthFlags5 = (int)(statement.getLong(_cursorIndexOfMonthFlags5));
            _item.monthFlags6 = (int)(statement.getLong(_cursorIndexOfMonthFlags6));
            _item.monthFlags7 = (int)(statement.getLong(_cursorIndexOfMonthFlags7));
            _item.monthFlags8 = (int)(statement.getLong(_cursorIndexOfMonthFlags8));
            _item.monthFlags9 = (int)(statement.getLong(_cursorIndexOfMonthFlags9));
            _item.monthFlags10 = (int)(statement.getLong(_cursorIndexOfMonthFlags10));
            _item.monthFlags11 = (int)(statement.getLong(_cursorIndexOfMonthFlags11));
            _item.monthFlags12 = (int)(statement.getLong(_cursorIndexOfMonthFlags12));
            _result.add(_item);
          }
          // The returned list is a new ArrayList built on this run. Nothing in this DAO keeps a
          // reference to it after it is handed to the LiveData.
          return _result;
        } finally {
          statement.close();
        }
      });
  }

  /**
   * Filters on may, which fills monthFlags5 and is parameter 8 in the write SQL. For year 2024,
   * rows with may = 2 or may = -1 both pass, since the test is != 0 and not > 0.
   */
  @Override
  public LiveData observeMayRows(final int year) {
    return database.getInvalidationTracker().createLiveData(new String[]{"event_dates"}, false, (db) -> {
        // Only event_dates is passed to createLiveData as the table to watch. Writes elsewhere in
        // the database do not trigger this query, while any insert, update or delete here does.
        final SqlStatement statement = db.compileStatement("SELECT * FROM event_dates WHERE year = ? AND may != 0");
        try {
          statement.bindLong(1, year);
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(statement, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndex(statement, "event_id");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndex(statement, "year");
          final int _cursorIndexOfMonthFlags1 = CursorUtil.getColumnIndex(statement, "january");
          final int _cursorIndexOfMonthFlags2 = CursorUtil.getColumnIndex(statement, "february");
          final int _cursorIndexOfMonthFlags3 = CursorUtil.getColumnIndex(statement, "march");
          final int _cursorIndexOfMonthFlags4 = CursorUtil.getColumnIndex(statement, "april");
          final int _cursorIndexOfMonthFlags5 = CursorUtil.getColumnIndex(statement, "may");
          final int _cursorIndexOfMonthFlags6 = CursorUtil.getColumnIndex(statement, "june");
          final int _cursorIndexOfMonthFlags7 = CursorUtil.getColumnIndex(statement, "july");
          final int _cursorIndexOfMonthFlags8 = CursorUtil.getColumnIndex(statement, "august");
          final int _cursorIndexOfMonthFlags9 = CursorUtil.getColumnIndex(statement, "september");
          final int _cursorIndexOfMonthFlags10 = CursorUtil.getColumnIndex(statement, "october");
          final int _cursorIndexOfMonthFlags11 = CursorUtil.getColumnIndex(statement, "november");
          final int _cursorIndexOfMonthFlags12 = CursorUtil.getColumnIndex(statement, "december");
          final List _result = new ArrayList();
          // Rows that pass the filter are mapped in full, so an observer can read every month of a
          // matching row without a second query.
          while (statement.step()) {
            final EventDates _item;
            _item = new EventDates();
            if (statement.isNull(_cursorIndexOfId)) {
              _item.rowId = null;
            } else {
              _item.rowId = statement.getLong(_cursorIndexOfId);
            }
            if (statement.isNull(_cursorIndexOfParentId)) {
              _item.parentId = null;
            } else {
              _item.parentId = statement.getLong(_cursorIndexOfParentId);
            }
            _item.year = (int)(statement.getLong(_cursorIndexOfYear));
            _item.monthFlags1 = (int)(statement.getLong(_cursorIndexOfMonthFlags1));
            _item.monthFlags2 = (int)(statement.getLong(_cursorIndexOfMonthFlags2));
            _item.monthFlags3 = (int)(statement.getLong(_cursorIndexOfMonthFlags3));
            _item.monthFlags4 = (int)(statement.getLong(_cursorIndexOfMonthFlags4));
            _item.monthFlags5 = (int)(statement.getLong(_cursorIndexOfMonthFlags5));
            _item.monthFlags6 = (int)(statement.getLong(_cursorIndexOfMonthFlags6));
            _item.monthFlags7 = (int)(statement.getLong(_cursorIndexOfMonthFlags7));
            _item.monthFlags8 = (int)(statement.getLong(_cursorIndexOfMonthFlags8));
            _item.monthFlags9 = (int)(statement.getLong(_cursorIndexOfMonthFlags9));
            _item.monthFlags10 = (int)(statement.getLong(_cursorIndexOfMonthFlags10));
            _item.monthFlags11 = (int)(statement.getLong(_cursorIndexOfMonthFlags11));
            _item.monthFlags12 = (int)(statement.getLong(_cursorIndexOfMonthFlags12));
            _result.add(_item);
          }
          return _result;
        } finally {
          statement.close();
        }
      });
  }

  /**
   * Filters on november, which fills monthFlags11 and is the fourteenth parameter in the write
   * SQL. The emitted rows can belong to many events; group by parentId if per-event results are
   * needed.
   */
  @Override
  public LiveData observeNovemberRows(final int year) {
    return database.getInvalidationTracker().createLiveData(new String[]{"event_dates"}, false, (db) -> {
        // Like every observer here, the year is bound as a parameter, not spliced into the SQL
        // text, so the compiled SQL is the same for every year.
        final SqlStatement statement = db.compileStatement("SELECT * FROM event_dates WHERE year = ? AND november != 0");
        try {
          statement.bindLong(1, year);
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(statement, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndex(statement, "event_id");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndex(statement, "year");
          final int _cursorIndexOfMonthFlags1 = CursorUtil.getColumnIndex(statement, "january");
          final int _cursorIndexOfMonthFlags2 = CursorUtil.getColumnIndex(statement, "february");
          final int _cursorIndexOfMonthFlags3 = CursorUtil.getColumnIndex(statement, "march");
          final int _cursorIndexOfMonthFlags4 = CursorUtil.getColumnIndex(statement, "april");
          final int _cursorIndexOfMonthFlags5 = CursorUtil.getColumnIndex(statement, "may");
          final int _cursorIndexOfMonthFlags6 = CursorUtil.getColumnIndex(statement, "june");
          final int _cursorIndexOfMonthFlags7 = CursorUtil.getColumnIndex(statement, "july");
          final int _cursorIndexOfMonthFlags8 = CursorUtil.getColumnIndex(statement, "august");
          final int _cursorIndexOfMonthFlags9 = CursorUtil.getColumnIndex(statement, "september");
          final int _cursorIndexOfMonthFlags10 = CursorUtil.getColumnIndex(statement, "october");
          final int _cursorIndexOfMonthFlags11 = CursorUtil.getColumnIndex(statement, "november");
          final int _cursorIndexOfMonthFlags12 = CursorUtil.getColumnIndex(statement, "december");
          final List _result = new ArrayList();
          // Each refresh walks the full result again. The cost grows with the number of matching
          // rows for that year across all events.
          while (statement.step()) {
            final EventDates _item;
            _item = new EventDates();
            if (statement.isNull(_cursorIndexOfId)) {
              _item.rowId = null;
            } else {
              _item.rowId = statement.getLong(_cursorIndexOfId);
            }
            if (statement.isNull(_cursorIndexOfParentId)) {
              _item.parentId = null;
            } else {
              _item.parentId = statement.getLong(_cursorIndexOfParentId);
            }
            _item.year = (int)(statement.getLong(_cursorIndexOfYear));
            _item.monthFlags1 = (int)(statement.getLong(_cursorIndexOfMonthFlags1));
            _item.monthFlags2 = (int)(statement.getLong(_cursorIndexOfMonthFlags2));
            _item.monthFlags3 = (int)(statement.getLong(_cursorIndexOfMonthFlags3));
            _item.monthFlags4 = (int)(statement.getLong(_cursorIndexOfMonthFlags4));
            _item.monthFlags5 = (int)(statement.getLong(_cursorIndexOfMonthFlags5));
            _item.monthFlags6 = (int)(statement.getLong(_cursorIndexOfMonthFlags6));
            _item.monthFlags7 = (int)(statement.getLong(_cursorIndexOfMonthFlags7));
            _item.monthFlags8 = (int)(statement.getLong(_cursorIndexOfMonthFlags8));
            _item.monthFlags9 = (int)(statement.getLong(_cursorIndexOfMonthFlags9));
            _item.monthFlags10 = (int)(statement.getLong(_cursorIndexOfMonthFlags10));
            _item.monthFlags11 = (int)(statement.getLong(_cursorIndexOfMonthFlags11));
            _item.monthFlags12 = (int)(statement.getLong(_cursorIndexOfMonthFlags12));
            _result.add(_item);
          }
          return _result;
        } finally {
          statement.close();
        }
      });
  }

  /**
   * Filters on april, which fills monthFlags4 and is the seventh parameter in the write SQL. For
   * year 2025, a row with april = 1 is kept and a row with april NULL is dropped.
   */
  @Override
  public LiveData observeAprilRows(final int year) {
    return database.getInvalidationTracker().createLiveData(new String[]{"event_dates"}, false, (db) -> {
        // The column list is not named, so SELECT * returns every column. The by-name lookups
        // below then pick out the fifteen that are mapped.
        final SqlStatement statement = db.compileStatement("SELECT * FROM event_dates WHERE year = ? AND april != 0");
        try {
          statement.bindLong(1, year);
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(statement, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndex(statement, "event_id");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndex(statement, "year");
          final int _cursorIndexOfMonthFlags1 = CursorUtil.getColumnIndex(statement, "january");
          final int _cursorIndexOfMonthFlags2 = CursorUtil.getColumnIndex(statement, "february");
          final int _cursorIndexOfMonthFlags3 = CursorUtil.getColumnIndex(statement, "march");
          final int _cursorIndexOfMonthFlags4 = CursorUtil.getColumnIndex(statement, "april");
          final int _cursorIndexOfMonthFlags5 = CursorUtil.getColumnIndex(statement, "may");
          final int _cursorIndexOfMonthFlags6 = CursorUtil.getColumnIndex(statement, "june");
          final int _cursorIndexOfMonthFlags7 = CursorUtil.getColumnIndex(statement, "july");
          final int _cursorIndexOfMonthFlags8 = CursorUtil.getColumnIndex(statement, "august");
          final int _cursorIndexOfMonthFlags9 = CursorUtil.getColumnIndex(statement, "september");
          final int _cursorIndexOfMonthFlags10 = CursorUtil.getColumnIndex(statement, "october");
          final int _cursorIndexOfMonthFlags11 = CursorUtil.getColumnIndex(statement, "november");
          final int _cursorIndexOfMonthFlags12 = CursorUtil.getColumnIndex(statement, "december");
          final List _result = new ArrayList();
          // Rows arrive in no declared order. Sort the emitted list by year, parentId or rowId on
          // the receiving side if the display depends on it.
          while (statement.step()) {
            final EventDates _item;
            _item = new EventDates();
            if (statement.isNull(_cursorIndexOfId)) {
              _item.rowId = null;
            } else {
              _item.rowId = statement.getLong(_cursorIndexOfId);
            }
            if (statement.isNull(_cursorIndexOfParentId)) {
              _item.parentId = null;
            } else {
              _item.parentId = statement.getLong(_cursorIndexOfParentId);
            }
            _item.year = (int)(statement.getLong(_cursorIndexOfYear));
            _item.monthFlags1 = (int)(statement.getLong(_cursorIndexOfMonthFlags1));
            _item.monthFlags2 = (int)(statement.getLong(_cursorIndexOfMonthFlags2));
            _item.monthFlags3 = (int)(statement.getLong(_cursorIndexOfMonthFlags3));
            _item.monthFlags4 = (int)(statement.getLong(_cursorIndexOfMonthFlags4));
            _item.monthFlags5 = (int)(statement.getLong(_cursorIndexOfMonthFlags5));
            _item.monthFlags6 = (int)(statement.getLong(_cursorIndexOfMonthFlags6));
            _item.monthFlags7 = (int)(statement.getLong(_cursorIndexOfMonthFlags7));
            _item.monthFlags8 = (int)(statement.getLong(_cursorIndexOfMonthFlags8));
            _item.monthFlags9 = (int)(statement.getLong(_cursorIndexOfMonthFlags9));
            _item.monthFlags10 = (int)(statement.getLong(_cursorIndexOfMonthFlags10));
            _item.monthFlags11 = (int)(statement.getLong(_cursorIndexOfMonthFlags11));
            _item.monthFlags12 = (int)(statement.getLong(_cursorIndexOfMonthFlags12));
            _result.add(_item);
          }
          return _result;
        } finally {
          statement.close();
        }
      });
  }

  /**
   * Filters on june, which fills monthFlags6 and is the ninth parameter in the write SQL. A row
   * must match both the year and a non-zero june to be emitted.
   */
  @Override
  public LiveData observeJuneRows(final int year) {
    return database.getInvalidationTracker().createLiveData(new String[]{"event_dates"}, false, (db) -> {
        // Because the filter is a fixed string per month, a month picked at run time has to be
        // routed to the matching observeXRows method; no method here takes the month as a
        // parameter.
        final SqlStatement statement = db.compileStatement("SELECT * FROM event_dates WHERE year = ? AND june != 0");
        try {
          statement.bindLong(1, year);
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(statement, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndex(statement, "event_id");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndex(statement, "year");
          final int _cursorIndexOfMonthFlags1 = CursorUtil.getColumnIndex(statement, "january");
          final int _cursorIndexOfMonthFlags2 = CursorUtil.getColumnIndex(statement, "february");
          final int _cursorIndexOfMonthFlags3 = CursorUtil.getColumnIndex(statement, "march");
          final int _cursorIndexOfMonthFlags4 = CursorUtil.getColumnIndex(statement, "april");
          final int _cursorIndexOfMonthFlags5 = CursorUtil.getColumnIndex(statement, "may");
          final int _cursorIndexOfMonthFlags6 = CursorUtil.getColumnIndex(statement, "june");
          final int _cursorIndexOfMonthFlags7 = CursorUtil.getColumnIndex(statement, "july");
          final int _cursorIndexOfMonthFlags8 = CursorUtil.getColumnIndex(statement, "august");
          final int _cursorIndexOfMonthFlags9 = CursorUtil.getColumnIndex(statement, "september");
          final int _cursorIndexOfMonthFlags10 = CursorUtil.getColumnIndex(statement, "october");
          final int _cursorIndexOfMonthFlags11 = CursorUtil.getColumnIndex(statement, "november");
          final int _cursorIndexOfMonthFlags12 = CursorUtil.getColumnIndex(statement, "december");
          final List _result = new ArrayList();
          // A thrown exception while mapping a row ends this run. The finally below still closes
          // the statement before the exception leaves the lambda.
          while (statement.step()) {
            final EventDates _item;
            _item = new EventDates();
            if (statement.isNull(_cursorIndexOfId)) {
              _item.rowId = null;
            } else {
              _item.rowId = statement.getLong(_cursorIndexOfId);
            }
            if (statement.isNull(_cursorIndexOfParentId)) {
              _item.parentId = null;
            } else {
              _item.parentId = statement.getLong(_cursorIndexOfParentId);
            }
            _item.year = (int)(statement.getLong(_cursorIndexOfYear));
            _item.monthFlags1 = (int)(statement.getLong(_cursorIndexOfMonthFlags1));
            _item.monthFlags2 = (int)(statement.getLong(_cursorIndexOfMonthFlags2));
            _item.monthFlags3 = (int)(statement.getLong(_cursorIndexOfMonthFlags3));
            _item.monthFlags4 = (int)(statement.getLong(_cursorIndexOfMonthFlags4));
            _item.monthFlags5 = (int)(statement.getLong(_cursorIndexOfMonthFlags5));
            _item.monthFlags6 = (int)(statement.getLong(_cursorIndexOfMonthFlags6));
            _item.monthFlags7 = (int)(statement.getLong(_cursorIndexOfMonthFlags7));
            _item.monthFlags8 = (int)(statement.getLong(_cursorIndexOfMonthFlags8));
            _item.monthFlags9 = (int)(statement.getLong(_cursorIndexOfMonthFlags9));
            _item.monthFlags10 = (int)(statement.getLong(_cursorIndexOfMonthFlags10));
            _item.monthFlags11 = (int)(statement.getLong(_cursorIndexOfMonthFlags11));
            _item.monthFlags12 = (int)(statement.getLong(_cursorIndexOfMonthFlags12));
            _result.add(_item);
          }
          return _result;
        } finally {
          statement.close();
        }
      });
  }

  /**
   * Filters on july, which fills monthFlags7 and is the tenth parameter in the write SQL. For year
   * 2023, a row with july = 5 appears with monthFlags7 set to 5.
   */
  @Override
  public LiveData observeJulyRows(final int year) {
    return database.getInvalidationTracker().createLiveData(new String[]{"event_dates"}, false, (db) -> {
        // Same mapping steps as the other observers: bind year, find columns by name, then copy
        // each row into a new EventDates.
        final SqlStatement statement = db.compileStatement("SELECT * FROM event_dates WHERE year = ? AND july != 0");
        try {
          statement.bindLong(1, year);
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(statement, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndex(statement, "event_id");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndex(statement, "year");
          final int _cursorIndexOfMonthFlags1 = CursorUtil.getColumnIndex(statement, "january");
          final int _cursorIndexOfMonthFlags2 = CursorUtil.getColumnIndex(statement, "february");
          final int _cursorIndexOfMonthFlags3 = CursorUtil.getColumnIndex(statement, "march");
          final int _cursorIndexOfMonthFlags4 = CursorUtil.getColumnIndex(statement, "april");
          final int _cursorIndexOfMonthFlags5 = CursorUtil.getColumnIndex(statement, "may");
          final int _cursorIndexOfMonthFlags6 = CursorUtil.getColumnIndex(statement, "june");
          final int _cursorIndexOfMonthFlags7 = CursorUtil.getColumnIndex(statement, "july");
          final int _cursorIndexOfMonthFlags8 = CursorUtil.getColumnIndex(statement, "august");
          final int _cursorIndexOfMonthFlags9 = CursorUtil.getColumnIndex(statement, "september");
          final int _cursorIndexOfMonthFlags10 = CursorUtil.getColumnIndex(statement, "october");
          final int _cursorIndexOfMonthFlags11 = CursorUtil.getColumnIndex(statement, "november");
          final int _cursorIndexOfMonthFlags12 = CursorUtil.getColumnIndex(statement, "december");
          final List _result = new ArrayList();
          while (statement.step()) {
            final EventDates _item;
            _item = new EventDates();
            if (statement.isNull(_cursorIndexOfId)) {
              _item.rowId = null;
            } else {
              _item.rowId = statement.getLong(_cursorIndexOfId);
            }
            if (statement.isNull(_cursorIndexOfParentId)) {
              _item.parentId = null;
            } else {
              _item.parentId = statement.getLong(_cursorIndexOfParentId);
            }
            _item.year = (int)(statement.getLong(_cursorIndexOfYear));
            _item.monthFlags1 = (int)(statement.getLong(_cursorIndexOfMonthFlags1));
            _item.monthFlags2 = (int)(statement.getLong(_cursorIndexOfMonthFlags2));
            _item.monthFlags3 = (int)(statement.getLong(_cursorIndexOfMonthFlags3));
            _item.monthFlags4 = (int)(statement.getLong(_cursorIndexOfMonthFlags4));
            _item.monthFlags5 = (int)(statement.getLong(_cursorIndexOfMonthFlags5));
            _item.monthFlags6 = (int)(statement.getLong(_cursorIndexOfMonthFlags6));
            _item.monthFlags7 = (int)(statement.getLong(_cursorIndexOfMonthFlags7));
            _item.monthFlags8 = (int)(statement.getLong(_cursorIndexOfMonthFlags8));
            _item.monthFlags9 = (int)(statement.getLong(_cursorIndexOfMonthFlags9));
            _item.monthFlags10 = (int)(statement.getLong(_cursorIndexOfMonthFlags10));
            _item.monthFlags11 = (int)(statement.getLong(_cursorIndexOfMonthFlags11));
            _item.monthFlags12 = (int)(statement.getLong(_cursorIndexOfMonthFlags12));
            _result.add(_item);
          }
          return _result;
        } finally {
          statement.close();
        }
      });
  }

  /**
   * Filters on september, which fills monthFlags9 and is the twelfth parameter in the write SQL. A
   * row with september = 0 is excluded however many other months are set.
   */
  @Override
  public LiveData observeSeptemberRows(final int year) {
    return database.getInvalidationTracker().createLiveData(new String[]{"event_dates"}, false, (db) -> {
        // The year test is equality only. Rows for the year before or after never appear here,
        // even for the same event.
        final SqlStatement statement = db.compileStatement("SELECT * FROM event_dates WHERE year = ? AND september != 0");
        try {
          statement.bindLong(1, year);
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(statement, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndex(statement, "event_id");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndex(statement, "year");
          final int _cursorIndexOfMonthFlags1 = CursorUtil.getColumnIndex(statement, "january");
          final int _cursorIndexOfMonthFlags2 = CursorUtil.getColumnIndex(statement, "february");
          final int _cursorIndexOfMonthFlags3 = CursorUtil.getColumnIndex(statement, "march");
          final int _cursorIndexOfMonthFlags4 = CursorUtil.getColumnIndex(statement, "april");
          final int _cursorIndexOfMonthFlags5 = CursorUtil.getColumnIndex(statement, "may");
          final int _cursorIndexOfMonthFlags6 = CursorUtil.getColumnIndex(statement, "june");
          final int _cursorIndexOfMonthFlags7 = CursorUtil.getColumnIndex(statement, "july");
          final int _cursorIndexOfMonthFlags8 = CursorUtil.getColumnIndex(statement, "august");
          final int _cursorIndexOfMonthFlags9 = CursorUtil.getColumnIndex(statement, "september");
          final int _cursorIndexOfMonthFlags10 = CursorUtil.getColumnIndex(statement, "october");
          final int _cursorIndexOfMonthFlags11 = CursorUtil.getColumnIndex(statement, "november");
          final int _cursorIndexOfMonthFlags12 = CursorUtil.getColumnIndex(statement, "december");
          final List _result = new ArrayList();
          // step advances one row at a time. The same statement object serves both the column
          // lookups above and the reads in the loop.
          while (statement.step()) {
            final EventDates _item;
            _item = new EventDates();
            if (statement.isNull(_cursorIndexOfId)) {
              _item.rowId = null;
            } else {
              _item.rowId = statement.getLong(_cursorIndexOfId);
            }
            if (statement.isNull(_cursorIndexOfParentId)) {
              _item.parentId = null;
            } else {
              _item.parentId = statement.getLong(_cursorIndexOfParentId);
            }
            _item.year = (int)(statement.getLong(_cursorIndexOfYear));
            _item.monthFlags1 = (int)(statement.getLong(_cursorIndexOfMonthFlags1));
            _item.monthFlags2 = (int)(statement.getLong(_cursorIndexOfMonthFlags2));
            _item.monthFlags3 = (int)(statement.getLong(_cursorIndexOfMonthFlags3));
            _item.monthFlags4 = (int)(statement.getLong(_cursorIndexOfMonthFlags4));
            _item.monthFlags5 = (int)(statement.getLong(_cursorIndexOfMonthFlags5));
            _item.monthFlags6 = (int)(statement.getLong(_cursorIndexOfMonthFlags6));
            _item.monthFlags7 = (int)(statement.getLong(_cursorIndexOfMonthFlags7));
            _item.monthFlags8 = (int)(statement.getLong(_cursorIndexOfMonthFlags8));
            _item.monthFlags9 = (int)(statement.getLong(_cursorIndexOfMonthFlags9));
            _item.monthFlags10 = (int)(statement.getLong(_cursorIndexOfMonthFlags10));
            _item.monthFlags11 = (int)(statement.getLong(_cursorIndexOfMonthFlags11));
            _item.monthFlags12 = (int)(statement.getLong(_cursorIndexOfMonthFlags12));
            _result.add(_item);
          }
          return _result;
        } finally {
          statement.close();
        }
      });
  }

  /**
   * The october column fills monthFlags10 and is the thirteenth parameter in the write SQL. For
   * year 2026, a row with october = 4 is emitted with monthFlags10 = 4.
   */
  @Override
  public LiveData observeOctoberRows(final int year) {
    // Emits full EventDates rows, not bare ids. Filters on the given year and a non-zero october
    // column.
    return database.getInvalidationTracker().createLiveData(new String[]{"event_dates"}, false, (db) -> {
        final SqlStatement statement = db.compileStatement("SELECT * FROM event_dates WHERE year = ? AND october != 0");
        try {
          statement.bindLong(1, year);
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(statement, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndex(statement, "event_id");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndex(statement, "year");
          final int _cursorIndexOfMonthFlags1 = CursorUtil.getColumnIndex(statement, "january");
          final int _cursorIndexOfMonthFlags2 = CursorUtil.getColumnIndex(statement, "february");
          final int _cursorIndexOfMonthFlags3 = CursorUtil.getColumnIndex(statement, "march");
          final int _cursorIndexOfMonthFlags4 = CursorUtil.getColumnIndex(statement, "april");
          final int _cursorIndexOfMonthFlags5 = CursorUtil.getColumnIndex(statement, "may");
          final int _cursorIndexOfMonthFlags6 = CursorUtil.getColumnIndex(statement, "june");
          final int _cursorIndexOfMonthFlags7 = CursorUtil.getColumnIndex(statement, "july");
          final int _cursorIndexOfMonthFlags8 = CursorUtil.getColumnIndex(statement, "august");
          final int _cursorIndexOfMonthFlags9 = CursorUtil.getColumnIndex(statement, "september");
          final int _cursorIndexOfMonthFlags10 = CursorUtil.getColumnIndex(statement, "october");
          final int _cursorIndexOfMonthFlags11 = CursorUtil.getColumnIndex(statement, "november");
          final int _cursorIndexOfMonthFlags12 = CursorUtil.getColumnIndex(statement, "december");
          final List _result = new ArrayList();
          // The loop is the same as in every observer. A new row type or column would need edits
          // here and in each of the other eleven observers and the three loaders.
          while (statement.step()) {
            final EventDates _item;
            _item = new EventDates();
            if (statement.isNull(_cursorIndexOfId)) {
              _item.rowId = null;
            } else {
              _item.rowId = statement.getLong(_cursorIndexOfId);
            }
            if (statement.isNull(_cursorIndexOfParentId)) {
              _item.parentId = null;
            } else {
              _item.parentId = statement.getLong(_cursorIndexOfParentId);
            }
            _item.year = (int)(statement.getLong(_cursorIndexOfYear));
            _item.monthFlags1 = (int)(statement.getLong(_cursorIndexOfMonthFlags1));
            _item.monthFlags2 = (int)(statement.getLong(_cursorIndexOfMonthFlags2));
            _item.monthFlags3 = (int)(statement.getLong(_cursorIndexOfMonthFlags3));
            _item.monthFlags4 = (int)(statement.getLong(_cursorIndexOfMonthFlags4));
            _item.monthFlags5 = (int)(statement.getLong(_cursorIndexOfMonthFlags5));
            _item.monthFlags6 = (int)(statement.getLong(_cursorIndexOfMonthFlags6));
            _item.monthFlags7 = (int)(statement.getLong(_cursorIndexOfMonthFlags7));
            _item.monthFlags8 = (int)(statement.getLong(_cursorIndexOfMonthFlags8));
            _item.monthFlags9 = (int)(statement.getLong(_cursorIndexOfMonthFlags9));
            _item.monthFlags10 = (int)(statement.getLong(_cursorIndexOfMonthFlags10));
            _item.monthFlags11 = (int)(statement.getLong(_cursorIndexOfMonthFlags11));
            _item.monthFlags12 = (int)(statement.getLong(_cursorIndexOfMonthFlags12));
            _result.add(_item);
          }
          return _result;
        } finally {
          statement.close();
        }
      });
  }

  /**
   * Filters on august, which fills monthFlags8 and is the eleventh parameter in the write SQL.
   * Rows with august = 0 or NULL are left out.
   */
  @Override
  public LiveData observeAugustRows(final int year) {
    return database.getInvalidationTracker().createLiveData(new String[]{"event_dates"}, false, (db) -> {
        // All twelve observers differ only in the month named after AND. The mapping of that month
        // into monthFlags1 through monthFlags12 is the same in each.
        final SqlStatement statement = db.compileStatement("SELECT * FROM event_dates WHERE year = ? AND august != 0");
        try {
          statement.bindLong(1, year);
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(statement, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndex(statement, "event_id");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndex(statement, "year");
          final int _cursorIndexOfMonthFlags1 = CursorUtil.getColumnIndex(statement, "january");
          final int _cursorIndexOfMonthFlags2 = CursorUtil.getColumnIndex(statement, "february");
          final int _cursorIndexOfMonthFlags3 = CursorUtil.getColumnIndex(statement, "march");
          final int _cursorIndexOfMonthFlags4 = CursorUtil.getColumnIndex(statement, "april");
          final int _cursorIndexOfMonthFlags5 = CursorUtil.getColumnIndex(statement, "may");
          final int _cursorIndexOfMonthFlags6 = CursorUtil.getColumnIndex(statement, "june");
          final int _cursorIndexOfMonthFlags7 = CursorUtil.getColumnIndex(statement, "july");
          final int _cursorIndexOfMonthFlags8 = CursorUtil.getColumnIndex(statement, "august");
          final int _cursorIndexOfMonthFlags9 = CursorUtil.getColumnIndex(statement, "september");
          final int _cursorIndexOfMonthFlags10 = CursorUtil.getColumnIndex(statement, "october");
          final int _cursorIndexOfMonthFlags11 = CursorUtil.getColumnIndex(statement, "november");
          final int _cursorIndexOfMonthFlags12 = CursorUtil.getColumnIndex(statement, "december");
          final List _result = new ArrayList();
          while (statement.step()) {
            final EventDates _item;
            _item = new EventDates();
            if (statement.isNull(_cursorIndexOfId)) {
              _item.rowId = null;
            } else {
              _item.rowId = statement.getLong(_cursorIndexOfId);
            }
            if (statement.isNull(_cursorIndexOfParentId)) {
              _item.parentId = null;
            } else {
              _item.parentId = statement.getLong(_cursorIndexOfParentId);
            }
            _item.year = (int)(statement.getLong(_cursorIndexOfYear));
            _item.monthFlags1 = (int)(statement.getLong(_cursorIndexOfMonthFlags1));
            _item.monthFlags2 = (int)(statement.getLong(_cursorIndexOfMonthFlags2));
            _item.monthFlags3 = (int)(statement.getLong(_cursorIndexOfMonthFlags3));
            _item.monthFlags4 = (int)(statement.getLong(_cursorIndexOfMonthFlags4));
            _item.monthFlags5 = (int)(statement.getLong(_cursorIndexOfMonthFlags5));
            _item.monthFlags6 = (int)(statement.getLong(_cursorIndexOfMonthFlags6));
            _item.monthFlags7 = (int)(statement.getLong(_cursorIndexOfMonthFlags7));
            _item.monthFlags8 = (int)(statement.getLong(_cursorIndexOfMonthFlags8));
            _item.monthFlags9 = (int)(statement.getLong(_cursorIndexOfMonthFlags9));
            _item.monthFlags10 = (int)(statement.getLong(_cursorIndexOfMonthFlags10));
            _item.monthFlags11 = (int)(statement.getLong(_cursorIndexOfMonthFlags11));
            _item.monthFlags12 = (int)(statement.getLong(_cursorIndexOfMonthFlags12));
            _result.add(_item);
          }
          return _result;
        } finally {
          statement.close();
        }
      });
  }

  /**
   * A blocking read of every row of the event. The query has no ORDER BY, so the row order is
   * whatever SQLite yields. Use loadByEventIdOrderedByYear when year order matters.
   */
  @Override
  public EventDates[] loadByEventId(final long eventId) {
    // Runs the query through performBlocking and returns its result directly. The array is built
    // inside the callback, so the statement is already closed when the caller gets it.
    return DbUtil.performBlocking(database, true, false, (db) -> {
        // Matches on event_id alone, so the row for every year of the event is returned. Unlike
        // the observers, there is no month filter: rows whose months are all zero are included.
        final SqlStatement statement = db.compileStatement("SELECT * FROM event_dates WHERE event_id = ?");
        try {
          statement.bindLong(1, eventId);
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(statement, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndex(statement, "event_id");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndex(statement, "year");
          final int _cursorIndexOfMonthFlags1 = CursorUtil.getColumnIndex(statement, "january");
          final int _cursorIndexOfMonthFlags2 = CursorUtil.getColumnIndex(statement, "february");
          final int _cursorIndexOfMonthFlags3 = CursorUtil.getColumnIndex(statement, "march");
          final int _cursorIndexOfMonthFlags4 = CursorUtil.getColumnIndex(statement, "april");
          final int _cursorIndexOfMonthFlags5 = CursorUtil.getColumnIndex(statement, "may");
          final int _cursorIndexOfMonthFlags6 = CursorUtil.getColumnIndex(statement, "june");
          final int _cursorIndexOfMonthFlags7 = CursorUtil.getColumnIndex(statement, "july");
          final int _cursorIndexOfMonthFlags8 = CursorUtil.getColumnIndex(statement, "august");
          final int _cursorIndexOfMonthFlags9 = CursorUtil.getColumnIndex(statement, "september");
          final int _cursorIndexOfMonthFlags10 = CursorUtil.getColumnIndex(statement, "october");
          final int _cursorIndexOfMonthFlags11 = CursorUtil.getColumnIndex(statement, "november");
          final int _cursorIndexOfMonthFlags12 = CursorUtil.getColumnIndex(statement, "december");
          final List _result = new ArrayList();
          // Each step maps one row into a new EventDates, using the same column-to-field mapping
          // as the observers.
          while (statement.step()) {
            final EventDates _item;
            _item = new EventDates();
            if (statement.isNull(_cursorIndexOfId)) {
              _item.rowId = null;
            } else {
              _item.rowId = statement.getLong(_cursorIndexOfId);
            }
            if (statement.isNull(_cursorIndexOfParentId)) {
              _item.parentId = null;
            } else {
              _item.parentId = statement.getLong(_cursorIndexOfParentId);
            }
            _item.year = (int)(statement.getLong(_cursorIndexOfYear));
            _item.monthFlags1 = (int)(statement.getLong(_cursorIndexOfMonthFlags1));
            _item.monthFlags2 = (int)(statement.getLong(_cursorIndexOfMonthFlags2));
            _item.monthFlags3 = (int)(statement.getLong(_cursorIndexOfMonthFlags3));
            _item.monthFlags4 = (int)(statement.getLong(_cursorIndexOfMonthFlags4));
            _item.monthFlags5 = (int)(statement.getLong(_cursorIndexOfMonthFlags5));
            _item.monthFlags6 = (int)(statement.getLong(_cursorIndexOfMonthFlags6));
            _item.monthFlags7 = (int)(statement.getLong(_cursorIndexOfMonthFlags7));
            _item.monthFlags8 = (int)(statement.getLong(_cursorIndexOfMonthFlags8));
            _item.monthFlags9 = (int)(statement.getLong(_cursorIndexOfMonthFlags9));
            _item.monthFlags10 = (int)(statement.getLong(_cursorIndexOfMonthFlags10));
            _item.monthFlags11 = (int)(statement.getLong(_cursorIndexOfMonthFlags11));
            _item.monthFlags12 = (int)(statement.getLong(_cursorIndexOfMonthFlags12));
            _result.add(_item);
          }
          // toArray with a zero-length array lets the list allocate a typed array of exactly the
          // right size. No rows gives a zero-length array, not null. The cast is needed because
          // the list is a raw List.
          return (EventDates[])_result.toArray(new EventDates[0]);
        } finally {
          statement.close();
        }
      });
  }

  /**
   * Returns an array because the query does not limit matches to one row. For the pair (5, 2025),
   * the array holds every row with event_id 5 and year 2025: possibly none, one or several.
   */
  @Override
  public EventDates[] loadByEventIdAndYear(final long eventId, final int year) {
    return DbUtil.performBlocking(database, true, false, (db) -> {
        // Both conditions must hold. A row for the same event in another year, or for another
        // event in the same year, is not returned.
        final SqlStatement statement = db.compileStatement("SELECT * FROM event_dates WHERE event_id = ? AND year = ?");
        try {
          statement.bindLong(1, eventId);
          statement.bindLong(2, year);
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(statement, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndex(statement, "event_id");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndex(statement, "year");
          final int _cursorIndexOfMonthFlags1 = CursorUtil.getColumnIndex(statement, "january");
          final int _cursorIndexOfMonthFlags2 = CursorUtil.getColumnIndex(statement, "february");
          final int _cursorIndexOfMonthFlags3 = CursorUtil.getColumnIndex(statement, "march");
          final int _cursorIndexOfMonthFlags4 = CursorUtil.getColumnIndex(statement, "april");
          final int _cursorIndexOfMonthFlags5 = CursorUtil.getColumnIndex(statement, "may");
          final int _cursorIndexOfMonthFlags6 = CursorUtil.getColumnIndex(statement, "june");
          final int _cursorIndexOfMonthFlags7 = CursorUtil.getColumnIndex(statement, "july");
          final int _cursorIndexOfMonthFlags8 = CursorUtil.getColumnIndex(statement, "august");
          final int _cursorIndexOfMonthFlags9 = CursorUtil.getColumnIndex(statement, "september");
          final int _cursorIndexOfMonthFlags10 = CursorUtil.getColumnIndex(statement, "october");
          final int _cursorIndexOfMonthFlags11 = CursorUtil.getColumnIndex(statement, "november");
          final int _cursorIndexOfMonthFlags12 = CursorUtil.getColumnIndex(statement, "december");
          final List _result = new ArrayList();
          // An empty cursor skips the loop and leads straight to a zero-length array. Callers test
          // for an empty array, not null, to detect a missing year.
          while (statement.step()) {
            final EventDates _item;
            _item = new EventDates();
            if (statement.isNull(_cursorIndexOfId)) {
              _item.rowId = null;
            } else {
              _item.rowId = statement.getLong(_cursorIndexOfId);
            }
            if (statement.isNull(_cursorIndexOfParentId)) {
              _item.parentId = null;
            } else {
              _item.parentId = statement.getLong(_cursorIndexOfParentId);
            }
            _item.year = (int)(statement.getLong(_cursorIndexOfYear));
            _item.monthFlags1 = (int)(statement.getLong(_cursorIndexOfMonthFlags1));
            _item.monthFlags2 = (int)(statement.getLong(_cursorIndexOfMonthFlags2));
            _item.monthFlags3 = (int)(statement.getLong(_cursorIndexOfMonthFlags3));
            _item.monthFlags4 = (int)(statement.getLong(_cursorIndexOfMonthFlags4));
            _item.monthFlags5 = (int)(statement.getLong(_cursorIndexOfMonthFlags5));
            _item.monthFlags6 = (int)(statement.getLong(_cursorIndexOfMonthFlags6));
            _item.monthFlags7 = (int)(statement.getLong(_cursorIndexOfMonthFlags7));
            _item.monthFlags8 = (int)(statement.getLong(_cursorIndexOfMonthFlags8));
            _item.monthFlags9 = (int)(statement.getLong(_cursorIndexOfMonthFlags9));
            _item.monthFlags10 = (int)(statement.getLong(_cursorIndexOfMonthFlags10));
            _item.monthFlags11 = (int)(statement.getLong(_cursorIndexOfMonthFlags11));
            _item.monthFlags12 = (int)(statement.getLong(_cursorIndexOfMonthFlags12));
            _result.add(_item);
          }
          // The same conversion as loadByEventId. The array is sized by the list, so its length is
          // the number of matching rows.
          return (EventDates[])_result.toArray(new EventDates[0]);
        } finally {
          statement.close();
        }
      });
  }

  /**
   * The same rows as loadByEventId, sorted by ORDER BY year ascending. Rows stored for 2025, 2023
   * and 2024 come back as 2023, 2024, 2025. Rows sharing a year have no guaranteed order among
   * themselves.
   */
  @Override
  public EventDates[] loadByEventIdOrderedByYear(final long eventId) {
    return DbUtil.performBlocking(database, true, false, (db) -> {
        // Sorting happens in SQLite before any row reaches the loop, so the list, and then the
        // array, keep that order.
        final SqlStatement statement = db.compileStatement("SELECT * FROM event_dates WHERE event_id = ? ORDER BY year");
        try {
          statement.bindLong(1, eventId);
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(statement, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndex(statement, "event_id");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndex(statement, "year");
          final int _cursorIndexOfMonthFlags1 = CursorUtil.getColumnIndex(statement, "january");
          final int _cursorIndexOfMonthFlags2 = CursorUtil.getColumnIndex(statement, "february");
          final int _cursorIndexOfMonthFlags3 = CursorUtil.getColumnIndex(statement, "march");
          final int _cursorIndexOfMonthFlags4 = CursorUtil.getColumnIndex(statement, "april");
          final int _cursorIndexOfMonthFlags5 = CursorUtil.getColumnIndex(statement, "may");
          final int _cursorIndexOfMonthFlags6 = CursorUtil.getColumnIndex(statement, "june");
          final int _cursorIndexOfMonthFlags7 = CursorUtil.getColumnIndex(statement, "july");
          final int _cursorIndexOfMonthFlags8 = CursorUtil.getColumnIndex(statement, "august");
          final int _cursorIndexOfMonthFlags9 = CursorUtil.getColumnIndex(statement, "september");
          final int _cursorIndexOfMonthFlags10 = CursorUtil.getColumnIndex(statement, "october");
          final int _cursorIndexOfMonthFlags11 = CursorUtil.getColumnIndex(statement, "november");
          final int _cursorIndexOfMonthFlags12 = CursorUtil.getColumnIndex(statement, "december");
          final List _result = new ArrayList();
          // Rows are appended in cursor order, so the ascending year order from the SQL carries
          // through to the returned array.
          while (statement.step()) {
            final EventDates _item;
            _item = new EventDates();
            if (statement.isNull(_cursorIndexOfId)) {
              _item.rowId = null;
            } else {
              _item.rowId = statement.getLong(_cursorIndexOfId);
            }
            if (statement.isNull(_cursorIndexOfParentId)) {
              _item.parentId = null;
            } else {
              _item.parentId = statement.getLong(_cursorIndexOfParentId);
            }
            _item.year = (int)(statement.getLong(_cursorIndexOfYear));
            _item.monthFlags1 = (int)(statement.getLong(_cursorIndexOfMonthFlags1));
            _item.monthFlags2 = (int)(statement.getLong(_cursorIndexOfMonthFlags2));
            _item.monthFlags3 = (int)(statement.getLong(_cursorIndexOfMonthFlags3));
            _item.monthFlags4 = (int)(statement.getLong(_cursorIndexOfMonthFlags4));
            _item.monthFlags5 = (int)(statement.getLong(_cursorIndexOfMonthFlags5));
            _item.monthFlags6 = (int)(statement.getLong(_cursorIndexOfMonthFlags6));
            _item.monthFlags7 = (int)(statement.getLong(_cursorIndexOfMonthFlags7));
            _item.monthFlags8 = (int)(statement.getLong(_cursorIndexOfMonthFlags8));
            _item.monthFlags9 = (int)(statement.getLong(_cursorIndexOfMonthFlags9));
            _item.monthFlags10 = (int)(statement.getLong(_cursorIndexOfMonthFlags10));
            _item.monthFlags11 = (int)(statement.getLong(_cursorIndexOfMonthFlags11));
            _item.monthFlags12 = (int)(statement.getLong(_cursorIndexOfMonthFlags12));
            _result.add(_item);
          }
          return (EventDates[])_result.toArray(new EventDates[0]);
        } finally {
          statement.close();
        }
      });
  }

  /**
   * count(*) without GROUP BY always yields exactly one row, so the first step finds it. An event
   * with three rows gives 3, and an event with none gives 0.
   */
  @Override
  public int countByEventId(final long eventId) {
    return DbUtil.performBlocking(database, true, false, (db) -> {
        final SqlStatement statement = db.compileStatement("SELECT count(*) FROM event_dates WHERE event_id = ?");
        try {
          statement.bindLong(1, eventId);
          final Integer _result;
          // The else branch covers a step that finds no row and yields 0 then, so the count is
          // never left unset.
          if (statement.step()) {
            // Column 0 is the only result column. Its long value is cast to int, then boxed into
            // the Integer the callback returns.
            _result = (int)(statement.getLong(0));
          } else {
            _result = 0;
          }
          // _result is assigned in one of the two branches, so the callback never returns null
          // from here.
          return _result;
        } finally {
          // Closed in finally like every other statement here, so the compiled count query is
          // released even if stepping throws.
          statement.close();
        }
      });
  }
}
