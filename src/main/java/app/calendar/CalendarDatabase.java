/*
 * SQLite helper for the calendar database at schema version 5, building tables from
 * TableDefinition classes through CreateTableStatement. A new database gets events and
 * event_dates. onUpgrade chains migrations by old version. Version 1 first rebuilds notes with the
 * NotesTable columns. Versions 1 to 3 then move each note into an events row and an event_dates
 * row and drop notes. Version 4 rebuilds both event tables to rename their primary key. Instances
 * come from SchemaOpenHelper.getInstance, which is given this class and a factory using the
 * default name.
 */
package app.calendar;

import app.events.update.EventDates;
import app.reminder.ReminderTime;
import app.schema.CreateTableStatement;
import app.schema.SchemaOpenHelper;
import app.util.CalendarDate2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

public class CalendarDatabase extends SchemaOpenHelper {
   protected CalendarDatabase(Context context, String dbname) {
      // Schema version 5; onUpgrade accepts no other target version.
      super(context, dbname, 5);
   }

   private CalendarDatabase(Context context) {
      this(context,"calendar.db");
   }

   public static CalendarDatabase getInstance(Context context, SchemaOpenHelper.CloseGuard closeguard) {
      return (CalendarDatabase)SchemaOpenHelper.getInstance(context, CalendarDatabase.class, closeguard, ignored -> new CalendarDatabase(context));
   }

   private static void migrateFromV1(SQLiteDatabase db) {
      // remove/rename the current notes table to a temp table
      db.execSQL("alter table " + "notes" + " rename to " + "notes_temp");

      // get the migrated data, create new notes db, then free the temp table
      Cursor cursor = db.query("notes_temp", null, null,
              null, null, null, null);
      // getColumnIndex returns -1 for a column the old table lacks.
      int idIndex = cursor.getColumnIndex("_id");
      int msgIndex = cursor.getColumnIndex("message");
      int rtimeIndex = cursor.getColumnIndex("reminder_time");
      // notes is recreated from NotesTable after the rename, so the copied rows land in the
      // current column set.
      CreateTableStatement q = new CreateTableStatement(new NotesTable());
      db.execSQL(q.toString());

      ContentValues v = new ContentValues();
      cursor.moveToFirst();

      while (!cursor.isAfterLast()) {
         int id = cursor.getInt(idIndex);
         // The old _id value is passed to CalendarDate2 and stored as the date column; _id itself
         // is not copied into the new row.
         CalendarDate2 date = new CalendarDate2(id);
         String message = cursor.getString(msgIndex);
         Date reminderTime = null;
         if (!cursor.isNull(rtimeIndex)) {
            reminderTime = new Date(cursor.getLong(rtimeIndex));
         }
         v.put("date", Integer.valueOf(date.toInt()));
         v.put("message", message);
         // reminder_time is put only when present, leaving the column null otherwise; clearing v
         // after each insert keeps one row's values out of the next.
         if (reminderTime != null) {
            v.put("reminder_time", Long.valueOf(reminderTime.getTime()));
         }

         db.insert("notes", null, v);
         v.clear();
         cursor.moveToNext();
      }
      cursor.close();
      db.execSQL("drop table " + "notes_temp");
   }

   /**
    * Creates events, then event_dates, from their current table definitions.
    */
   private static void createEventTables(SQLiteDatabase db) {
      db.execSQL((new CreateTableStatement(new EventsTable())).toString());
      db.execSQL((new CreateTableStatement(new EventDatesTable())).toString());
   }

   private static void migrateNotesToEvents(SQLiteDatabase db) {
      createEventTables(db);

      Cursor notes = db.query("notes", null, null,
              null, null, null, null);

      // An empty notes table skips the loop, but notes is still dropped below.
      if(notes.moveToFirst()) {
         final ContentValues v = new ContentValues();

         do {
            // The whole row is read into v and its fields are pulled out, then v is cleared and
            // reused for the events insert.
            DatabaseUtils.cursorRowToContentValues(notes, v);

            CalendarDate2 noteDate = new CalendarDate2(v.getAsInteger("date").intValue());
            Integer ntime = v.getAsInteger("time");
            String nmessage = v.getAsString("message");
            Long rtime = v.getAsLong("reminder_time");
            ReminderTime r = null;
            if (rtime != null) {
               r = new ReminderTime(new Date(rtime));
            }
            v.clear();

            if (ntime != null) {
               v.put("time", ntime);
            }
            v.put("message", nmessage);

            if (r != null) {
               // The reminder timestamp is wrapped in ReminderTime and its getValue is stored as
               // reminder_flags.
               v.put("reminder_flags", Long.valueOf(r.getValue()));
            }
            long id = db.insert("events", null, v);

            // Insert into event_dates
            v.clear();
            // insert returns -1 on failure; such a note gets no event_dates row.
            if (id != -1) {
               EventDates dates = new EventDates(Long.valueOf(id),
                       noteDate.getYear(), noteDate.getMonth(), noteDate.getDay());
               v.put("event_id", id);
               v.put("year", noteDate.getYear());
               // Month numbers 1 to 12 map to january to december; each column stores
               // EventDates.getFlags for that month.
               v.put("january", dates.getFlags(1));
               v.put("february", dates.getFlags(2));
               v.put("march", dates.getFlags(3));
               v.put("april", dates.getFlags(4));
               v.put("may", dates.getFlags(5));
               v.put("june", dates.getFlags(6));
               v.put("july", dates.getFlags(7));
               v.put("august", dates.getFlags(8));
               v.put("september", dates.getFlags(9));
               v.put("october", dates.getFlags(10));
               v.put("november", dates.getFlags(11));
               v.put("december", dates.getFlags(12));
               db.insert("event_dates", null, v);
               v.clear();
            }
         } while(notes.moveToNext());
      }
      notes.close();
      db.execSQL("drop table " + "notes");
   }

   /**
    * Version 5 names the primary key of events and event_dates `id`, as the DAOs do: both tables
    * are rebuilt and their rows copied. event_dates, which refers to events, is set aside first and
    * dropped first.
    */
   private static void renamePrimaryKeys(SQLiteDatabase db) {
      db.execSQL("alter table event_dates rename to event_dates_old");
      db.execSQL("alter table events rename to events_old");
      createEventTables(db);
      // select * copies by column position, so the rebuilt tables must keep the old column order.
      db.execSQL("insert into events select * from events_old");
      db.execSQL("insert into event_dates select * from event_dates_old");
      db.execSQL("drop table event_dates_old");
      db.execSQL("drop table events_old");
   }

   @Override
   public void onCreate(SQLiteDatabase db) {
      // notes is never created here; it exists only in databases being upgraded from older
      // versions.
      createEventTables(db);
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Any target version other than 5 is refused.
      if (newVersion != 5) {
         throw new IllegalArgumentException("Invalid new version: " +
                 newVersion);
      }

      // Only versions 1 to 4 can be upgraded
      switch(oldVersion) {
         case 1:
            migrateFromV1(db);
            // fall through
         case 2:
         case 3:
            break;
         // Version 4 already has both event tables, so it returns after the key rename and skips
         // the notes migration.
         case 4:
            renamePrimaryKeys(db);
            return;
         default:
            throw new UnsupportedOperationException(
                    "Database upgrade from version " + oldVersion + " not supported");
      }

      // Runs for old versions 1 to 3, after migrateFromV1 when upgrading from 1, so notes
      // already has the NotesTable columns.
      migrateNotesToEvents(db);
   }
}
