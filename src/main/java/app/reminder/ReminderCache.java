/*
 * Mirrors a map of reminder entries, keyed by event id, into a private SharedPreferences file as
 * one flat set of keys per entry. The constructor calls load to rebuild the map from those keys.
 * Each mutator, addAll, clearAll and updateStates, changes the map and then calls save, which
 * clears the file and writes it again. Every key starts with the entry's index, and load depends
 * on sorted key order so that an entry's event fields, event date and notification state are read
 * before the reminder_time key that completes it.
 */
package app.reminder;

import app.events.update.EventData;

import app.util.Asserts;
import app.util.CalendarDate2;
import app.util.DateTime;
import app.util.TimeOfDay;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import recurrence.RepeatRule;

/**
 * Cache of all reminders.
 */
class ReminderCache {

    /**
     * Private preferences file that holds every cached entry as flat keys.
     */
    private final SharedPreferences prefs;

    /**
     * In-memory copy keyed by event id, kept equal to preferences by a save after each change.
     */
    private final HashMap<Long, ReminderEntry> entries;

    ReminderCache(Context context) {

        prefs = context.getSharedPreferences("pl.syrato.calendar.ReminderCache", Context.MODE_PRIVATE);
        entries = new HashMap<>();

        load();
    }

    /**
     * Keys of the entry itself; indexedKey(2, ".reminder_time") gives 2.reminder_time.
     */
    private static String indexedKey(int index, String key) {

        return index + key;
    }

    /**
     * Keys of the entry's event data; eventKey(2, "message") gives 2.event.message.
     */
    private static String eventKey(int index, String key) {

        return index + ".event." + key;
    }

    private void load() {

        entries.clear();

        ArrayList<String> keys = new ArrayList<>(prefs.getAll().keySet());

        // Sorting groups keys by index because the dot after the index sorts before any digit, so
        // 1.reminder_time comes before 10.event._id. Within one index, event.* sorts before
        // event_date, both before notification_state, and reminder_time sorts last, so it closes
        // each entry.
        Collections.sort(keys);

        // Values collected for the entry being read; reset after each reminder_time key.
        CalendarDate2 lastEventDate = null;
        ReminderEntry.NotificationState lastNotificationState = null;

        EventData eventData = new EventData();

        for (String key : keys) {

            // Must be tested before the plain time suffix, which .reminder_time also ends with.
            if (key.endsWith(".reminder_time")) {
                DateTime reminderTime = DateTime.fromLong(prefs.getLong(key, 0));

                // The entry's event_date key must already have been read, otherwise the assertion
                // fails.
                ReminderEntry entry = new ReminderEntry(reminderTime, Asserts.requireNonNull(lastEventDate), eventData);

                if (lastNotificationState != null) {
                    entry.state = lastNotificationState;
                }
                // Filed under the event id read from this index's _id key.
                entries.put(eventData.eventId, entry);

                eventData = new EventData();
                lastNotificationState = null;
                lastEventDate = null;
            }
            else if (key.endsWith(".event_date")) {

                lastEventDate = CalendarDate2.fromInt(prefs.getInt(key, 0));
            }
            else if (key.endsWith("time")) {

                // Matches the event's own time key, such as 3.event.time.
                eventData.time = TimeOfDay.fromInt(prefs.getInt(key, 0));
            }
            else if (key.endsWith("message")) {

                eventData.message = prefs.getString(key, null);
            }
            else if (key.endsWith("reminder_flags")) {
                eventData.reminderFlags = new ReminderTime(prefs.getLong(key, 0));
            }
            else if (key.endsWith("repeat_flags")) {
                eventData.repeatFlags = new RepeatRule(prefs.getInt(key, 0));

            }
            else if (key.endsWith("series_start_date")) {

                eventData.seriesStartDate = CalendarDate2.fromInt(prefs.getInt(key, 0));
            }
            else if (key.endsWith("series_end_date")) {

                eventData.seriesEndDate = CalendarDate2.fromInt(prefs.getInt(key, 0));
            }
            else if (key.endsWith("_id")) {
                eventData.eventId = prefs.getLong(key, 0);
            }
            else if (key.endsWith(".notification_state")) {
                // States are stored by ordinal, so reordering NotificationState changes what saved
                // values mean.
                lastNotificationState = ReminderEntry.NotificationState.values()[prefs.getInt(key, ReminderEntry.NotificationState
                        .NOTIFICATION_NOT_SHOWN.ordinal())];
            }
            else {
                // Any key matching no suffix fails this assertion, so a new key needs its own
                // branch above.
                Asserts.assertTrueWithInfo(false, key);
            }
        }
    }

    private void save() {

        SharedPreferences.Editor editor = prefs.edit();
        // Clearing first makes the written keys replace the whole file, so keys of removed entries
        // disappear.
        editor.clear();

        int i = 0;
        i += prefs.getAll().size() / 3;

        // Each entry gets its own index; a null optional event field writes no key, and load then
        // leaves that field unset.
        for (ReminderEntry entry : entries.values()) {

            editor.putLong(indexedKey(i, ".reminder_time"), Asserts.requireNonNull(DateTime.toLong(entry.reminderTime)));
            editor.putInt(indexedKey(i, ".event_date"), Asserts.requireNonNull(CalendarDate2.toInteger(entry.eventDate)));

            editor.putLong(eventKey(i, "_id"), Asserts.requireNonNull(entry.event.eventId));
            if (entry.event.time != null) {
                editor.putInt(eventKey(i, "time"), Asserts.requireNonNull(TimeOfDay.toInteger(entry.event.time)));
            }
            // message and reminder flags must be present; a null value fails the assertion.
            editor.putString(eventKey(i, "message"), Asserts.requireNonNull(entry.event.message));
            editor.putLong(eventKey(i, "reminder_flags"), Asserts.requireNonNull(entry.event.reminderFlags).getValue());
            if (entry.event.repeatFlags != null) {
                editor.putInt(eventKey(i, "repeat_flags"), entry.event.repeatFlags.getBits());
            }
            if (entry.event.seriesStartDate != null) {
                editor.putInt(eventKey(i, "series_start_date"), Asserts.requireNonNull(CalendarDate2.toInteger(entry.event.seriesStartDate)));
            }
            if (entry.event.seriesEndDate != null) {
                editor.putInt(eventKey(i, "series_end_date"), Asserts.requireNonNull(CalendarDate2.toInteger(entry.event.seriesEndDate)));
            }
            // Written by ordinal, matching the decoding in load.
            editor.putInt(indexedKey(i, ".notification_state"), entry.state.ordinal());

            i++;
        }

        // apply writes to disk in the background; the in-memory map is already current.
        editor.apply();
    }

    /**
     * Adds all entries to cache. Existing entries will be overriden by new entry with same {@code event.eventId}.
     */
    void addAll(List<ReminderEntry> entries) {

        // An entry with the same event id replaces the cached one, and later items in the list win
        // over earlier ones.
        for (ReminderEntry entry : entries) {
            this.entries.put(Asserts.requireNonNull(entry.event.eventId), entry);
        }

        save();
    }

    void clearAll() {

        entries.clear();
        save();
    }

    /**
     * A live view of the map, so it reflects changes made after this call.
     */
    Collection<ReminderEntry> getEntries() {

        return entries.values();
    }

    ReminderEntry getEntry(long eventId) {
        return entries.get(eventId);
    }

    /**
     * Every id in newStates must already be cached, otherwise the assertion fails; an empty map
     * skips the rewrite.
     */
    void updateStates(Map<Long, ReminderEntry.NotificationState> newStates) {

        if (newStates.isEmpty()) {
            return;
        }

        for (Map.Entry<Long, ReminderEntry.NotificationState> entry : newStates.entrySet()) {
            Asserts.requireNonNull(entries.get(entry.getKey())).state = entry.getValue();
        }

        save();
    }

    /**
     * One cached reminder: when it fires, which occurrence date it belongs to, the event's data,
     * and a notification state that can change.
     */
    static class ReminderEntry {
        @NonNull
        final DateTime reminderTime;
        @NonNull
        final CalendarDate2 eventDate;
        @NonNull
        final EventData event;

        /**
         * New entries start as not shown; load replaces this when a stored state exists.
         */
        private ReminderEntry.NotificationState state = ReminderEntry.NotificationState.NOTIFICATION_NOT_SHOWN;

        ReminderEntry(@NonNull DateTime reminderTime, @NonNull CalendarDate2 eventDate, @NonNull EventData event) {

            this.reminderTime = reminderTime;
            this.eventDate = eventDate;
            this.event = event;
        }

        @NonNull
        /* package */ final ReminderEntry.NotificationState getState() {

            return state;
        }

        enum NotificationState {
            NOTIFICATION_NOT_SHOWN,
            NOTIFICATION_SHOWN,
            NOTIFICATION_OVERDUED,
        }

    }

}
