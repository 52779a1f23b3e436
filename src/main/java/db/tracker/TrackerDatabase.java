package db.tracker;

import android.database.sqlite.SQLiteOpenHelper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.LiveData;

import db.SqlDatabase;
import db.util.DbUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/**
 * A database the DAOs run on: its open helper gives the connection, and its invalidation tracker
 * re-runs the LiveData queries after writes to their tables.
 */
public abstract class TrackerDatabase {
    private final Tracker tracker = new Tracker();

    public abstract SQLiteOpenHelper getOpenHelper();

    public Tracker getInvalidationTracker() {
        return tracker;
    }

    public final class Tracker {
        /**
         * LiveData that have an active observer.
         */
        private final Set<TrackingLiveData<?>> active = new HashSet<>();

        private Tracker() {
        }

        /**
         * LiveData whose value is compute's result, computed on a background thread when it gets
         * an active observer and again after each write to one of tables while it has one.
         */
        public <T> LiveData<T> createLiveData(String[] tables, boolean inTransaction, Function<SqlDatabase, T> compute) {
            return new TrackingLiveData<>(Arrays.asList(tables), inTransaction, compute);
        }

        public void notifyTablesChanged(Collection<String> tables) {
            List<TrackingLiveData<?>> stale = new ArrayList<>();
            synchronized (active) {
                for (TrackingLiveData<?> liveData : active) {
                    for (String table : tables) {
                        if (liveData.tables.contains(table)) {
                            stale.add(liveData);
                            break;
                        }
                    }
                }
            }
            for (TrackingLiveData<?> liveData : stale) {
                ArchTaskExecutor.getIOThreadExecutor().execute(liveData.refresh);
            }
        }

        private final class TrackingLiveData<T> extends LiveData<T> {
            private final List<String> tables;

            /**
             * Runs one at a time, so the last value posted is the latest one computed.
             */
            private final Runnable refresh;

            TrackingLiveData(List<String> tables, boolean inTransaction, Function<SqlDatabase, T> compute) {
                this.tables = tables;
                this.refresh = () -> {
                    synchronized (this) {
                        postValue(DbUtil.performBlocking(TrackerDatabase.this, true, inTransaction, compute));
                    }
                };
            }

            @Override
            protected void onActive() {
                synchronized (active) {
                    active.add(this);
                }
                ArchTaskExecutor.getIOThreadExecutor().execute(refresh);
            }

            @Override
            protected void onInactive() {
                synchronized (active) {
                    active.remove(this);
                }
            }
        }
    }
}
