package calendar;

import app.events.update.EventsViewModel;

import app.util2.Asserts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.K_2;

import com.syrato.libcalendar.CalendarView;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import pl.syrato.calendar.R;
import pl.syrato.calendar.holidays.HolidayRepository;
import pl.syrato.calendar.holidays.HolidayViewModel;

import sources.EventSource;

public class CalendarFragment extends Fragment {
    private CalendarView calendarView;

    @Override
    public View C0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calendar, container, false);
    }

    @Override
    public void U0(Bundle outState) {
        // Relies on calendarView having been set in X0.
        outState.putInt("page_index", calendarView.getPageIndex());
        super.U0(outState);
    }

    @Override
    public void X0(View view, Bundle savedInstanceState) {
        super.X0(view, savedInstanceState);
        calendarView = view.findViewById(R.id.calendar_fragment_calendar_view);
        // Both view models come from K_2 on o(), not on this fragment, so they persist when this
        // fragment's view is recreated.
        K_2 av = new K_2(Asserts.notNull(o()));
        calendarView.f((EventSource) av.a(EventsViewModel.class));
        HolidayViewModel holidaySource = av.a(HolidayViewModel.class);
        // Initialized only once, so later views reuse the repository and its executor.
        if (!holidaySource.isInitialized()) {
            // Uses the application context, so the repository holds no activity.
            Context ctx = Asserts.notNull(w()).getApplicationContext();
            Executor executor = Executors.newSingleThreadExecutor();
            holidaySource.initialize(new HolidayRepository(ctx, executor));
        }
        calendarView.f(holidaySource);
        // The page is restored only after both sources are attached.
        if (savedInstanceState != null) {
            calendarView.setPageIndex(savedInstanceState.getInt("page_index"));
        }
    }

    public void scrollToToday() {
        calendarView.setPageIndex(calendarView.getTodayPageIndex());
    }
}
