/*
 * Counts observers per table and reports, on demand, which tables gained their first observer or
 * lost their last one since the previous report. addObservers and removeObservers adjust per-table
 * counts and set a shared dirty flag when a count moves between zero and one. drainChanges then
 * compares each count with the last reported state and returns ADD, REMOVE or NO_OP per table. One
 * ReentrantLock guards all of this state.
 */
package db.tracker;

import java.util.concurrent.locks.ReentrantLock;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.internal.Intrinsics;

public final class InvalidationTracker {
	private final long[] tableCounts;
	/**
	 * Whether each table counted as observed at the last drain.
	 */
	private final boolean[] tableStates;
	/**
	 * Set by markDirty, resetStates and any count crossing zero; only drainChanges clears it.
	 */
	private boolean dirty;
	private final ReentrantLock lock = new ReentrantLock();

	public InvalidationTracker(int tables){
		this.tableCounts = new long[tables];
		this.tableStates = new boolean[tables];
	}

	public final void markDirty(){
		lock.lock();
		try {
			dirty = true;
		} finally {
			lock.unlock();
		}
	}

	// Returns null when nothing is dirty or no table changed its observed state.
	public final TableChange[] drainChanges(){
		TableChange[] changes;
		lock.lock();
		try {
			if(!dirty) return null;
			dirty = false;

			boolean anyChanged = false;

			int i = 0;
			int length = tableCounts.length;
			changes = new TableChange[length];
			while(i < length){
				// Example: count 2 with stored state false gives ADD and stores true; if the count
				// is back to 0 at a later drain, that table gives REMOVE.
				boolean observed = tableCounts[i] > 0;
				boolean changed = false;
				if(observed != tableStates[i]){
					tableStates[i]= observed;
					anyChanged = true;
					changed = true;
				}
				changes[i] = ((!changed)? TableChange.NO_OP : (!observed) ? TableChange.REMOVE : TableChange.ADD);
				i++;
			}
			if(!anyChanged){
				changes = null;
			}
			return changes;
		} finally {
			lock.unlock();
		}
	}

	public final boolean addObservers(int[] tableIds){
		Intrinsics.checkNotNullParameter(tableIds, "tableIds");
		boolean state;
		lock.lock();
		try {
			state = false;
			for(int i : tableIds) {
				long count = tableCounts[i];
				tableCounts[i] = count + 1;
				if(count == 0L){
					dirty = true;
					state = true;
				}
			}
		} finally {
			lock.unlock();
		}
		return state;
	}

	public final boolean removeObservers(int[] tableIds){
		Intrinsics.checkNotNullParameter(tableIds, "tableIds");
		boolean state;
		lock.lock();
		try {
			state = false;
			for(int i : tableIds){
				long count = tableCounts[i];
				tableCounts[i] = count - 1;
				// Only the step from 1 down to 0 marks dirty; an id repeated in tableIds is
				// decremented once per occurrence.
				if(count == 1L){
					dirty = true;
					state = true;
				}
			}
		} finally {
			lock.unlock();
		}
		return state;
	}
    public final void resetStates(){
		lock.lock();
		try {
			// With every stored state false, the next drain reports ADD for each table that has
			// observers.
			java.util.Arrays.fill(tableStates, false);
			dirty = true;
		} finally {
			lock.unlock();
		}
    }

	public enum TableChange {
		NO_OP,
		ADD,
		REMOVE;

		private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
	}
}
