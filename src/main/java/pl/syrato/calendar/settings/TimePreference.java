package pl.syrato.calendar.settings;

import app.util.LocaleHelper;
import app.util.TimeOfDay;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import pl.syrato.calendar.R;

/**
 * Dialog preference holding a time of day.
 * <p>
 * This preference supports the {@link TimeOfDay} type. Default value can be specified using
 * the {@code Int} attribute and is stored as {@link TimeOfDay#toInt()}.
 * <p>
 * The summary provider for this preference is {@link TimePreference.SummaryProvider#getInstance}.
 *
 */
public class TimePreference extends DialogPreference {
    /**
     * Holds a TimeOfDay, stored as TimeOfDay.toInt().
     */
    public TimePreference(Context context) {
        super(context);
    }
    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TimePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public TimePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Time of day to display.
     * Value can be null.
     */
    private TimeOfDay time;

    @Override
    public boolean shouldDisableDependents() {
        // Always true while no time is held; otherwise super decides.
        return time == null || super.shouldDisableDependents();
    }

    public TimeOfDay getTime() {
        return time;
    }

    public void setTime(final TimeOfDay time) {
        // notifyDependencyChange runs only when shouldDisableDependents() changes; notifyChanged()
        // always runs. The time must be non-null, since toInt() is called on it.
        final boolean wasUnset = shouldDisableDependents();
        this.time = time;
        persistInt(time.toInt());

        final boolean isUnset = shouldDisableDependents();
        if (isUnset != wasUnset) {
            notifyDependencyChange(isUnset);
        }
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // A missing attribute gives 0.
        return new TimeOfDay(a.getInt(index, 0));
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Exact class match, so states saved by another class go to super untouched.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState s = (SavedState) state;
        super.onRestoreInstanceState(s.getSuperState());
        setTime(s.savedTime);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.savedTime = getTime();
        return myState;
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // Accepts a TimeOfDay or any Number; any other default is 0 for getPersistedInt().
        int value = 0;
        if (defaultValue instanceof TimeOfDay) {
            value = ((TimeOfDay) defaultValue).toInt();
        } else if (defaultValue instanceof Number) {
            value = ((Number) defaultValue).intValue();
        }
        setTime(new TimeOfDay(getPersistedInt(value)));
    }

    /**
     * Default preference summary provider. Shows a default text when no time is set.
     */
    public final static class SummaryProvider implements Preference.SummaryProvider {
        /**
         * One shared instance; it keeps no per-preference state.
         */
        private static TimePreference.SummaryProvider instance;

        public static TimePreference.SummaryProvider getInstance(){
            if (instance == null) {
                instance = new TimePreference.SummaryProvider();
            }
            return instance;
        }

        private SummaryProvider() { }

        @Override
        public CharSequence provideSummary(Preference preference) {
            return getSummary((TimePreference) preference);
        }

        public CharSequence getSummary(TimePreference pref) {
            TimeOfDay time = pref.getTime();

            // With no time, a fixed default text is shown instead of a formatted time.
            if (time == null) {
                return pref.getContext()
                        .getString(R.string.prefSummary_reminderDefault);
            } else {
                return LocaleHelper.formatTime(time);
            }
        }
    }

    private static class SavedState extends Preference.BaseSavedState {
        /* package */ TimeOfDay savedTime;

        /* package */ SavedState(Parcelable superState) {
            super(superState);
        }

        /* package */ SavedState(Parcel source) {
            // Reads the int in the same order writeToParcel writes it, after the super state.
            super(source);
            savedTime = TimeOfDay.fromInt(source.readInt());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // savedTime must be non-null here.
            dest.writeInt(savedTime.toInt());
        }

        public static final Creator<TimePreference.SavedState> CREATOR =
                new Creator<TimePreference.SavedState>() {
                    public TimePreference.SavedState createFromParcel(Parcel in) {
                        return new TimePreference.SavedState(in);
                    }

                    public TimePreference.SavedState[] newArray(int size) {
                        return new TimePreference.SavedState[size];
                    }
                };
    }
}
