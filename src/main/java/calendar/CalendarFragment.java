/*
 * Shows a calendar view fed by two event sources, user events and holidays, and keeps the visible
 * page across recreation. Both sources are view models taken from the activity. onViewCreated
 * wires them in and restores the page that onSaveInstanceState stored under "page_index".
 * scrollToToday jumps to the page that holds today.
 */
package calendar;

import app.events.update.EventsViewModel;

import app.util.Asserts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.syrato.libcalendar.CalendarView;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import pl.syrato.calendar.R;
import pl.syrato.calendar.holidays.HolidayRepository;
import pl.syrato.calendar.holidays.HolidayViewModel;

public class CalendarFragment extends Fragment {
    private CalendarView calendarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_calendar, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A fragment that never had a view (one restored on the back stack) has no page to save.
        if (calendarView != null) {
            outState.putInt("page_index", calendarView.getPageIndex());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        calendarView = view.findViewById(R.id.calendar_fragment_calendar_view);
        // Both view models come from the activity, not from this fragment, so they persist when this
        // fragment's view is recreated.
        ViewModelProvider provider = new ViewModelProvider(Asserts.notNull(getActivity()));
        calendarView.addEventSource(provider.get(EventsViewModel.class));
        HolidayViewModel holidaySource = provider.get(HolidayViewModel.class);
        // The holiday view model outlives this view, so its repository and single-thread executor
        // are built only the first time a view is created for this activity.
        if (!holidaySource.isInitialized()) {
            Context ctx = Asserts.notNull(getContext()).getApplicationContext();
            Executor executor = Executors.newSingleThreadExecutor();
            holidaySource.initialize(new HolidayRepository(ctx, executor));
        }
        calendarView.addEventSource(holidaySource);
        // The page is restored only after both sources are added. With no saved state the page is
        // left as the view sets it.
        if (savedInstanceState != null) {
            calendarView.setPageIndex(savedInstanceState.getInt("page_index"));
        }
    }

    /**
     * Valid only after onViewCreated. Before that calendarView is null and this throws a
     * NullPointerException.
     */
    public void scrollToToday() {
        calendarView.setPageIndex(calendarView.getTodayPageIndex());
    }
}
