// Stand-in for the app maker's calendar library (com.syrato.libcalendar, not served): a month
// calendar with one page per month (page index = year * 12 + month - 1), previous and next
// buttons, weeks starting on CalendarSettings.getFirstDayOfWeek, each day marked with the
// ColorInfo drawables that the added EventSources give for the shown month, and a listener for
// the tapped day.
package com.syrato.libcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import app.util.CalendarDate2;
import decoration.ColorInfo;
import decoration.EventSource;
import pl.syrato.calendar.R;

public class CalendarView extends LinearLayout {

    public interface OnDayClickListener {
        void onDayClick(CalendarDate2 date);
    }

    private final List<EventSource> sources = new ArrayList<>();
    /** The shown month's LiveData of each source, observed while the view is attached. */
    private final List<LiveData> observed = new ArrayList<>();
    private final List<Observer> observers = new ArrayList<>();
    private final List<Map> colors = new ArrayList<>();
    private final TextView title;
    private final LinearLayout weeks;
    private int pageIndex;
    private OnDayClickListener listener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.addView(button(R.id.calendar_previous, "<", -1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(button(R.id.calendar_next, ">", 1));
        addView(header);
        weeks = new LinearLayout(context);
        weeks.setOrientation(VERTICAL);
        addView(weeks);
        pageIndex = getTodayPageIndex();
        showPage();
    }

    private Button button(int id, String text, int step) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(v -> setPageIndex(pageIndex + step));
        return button;
    }

    /** The shown page is kept; while attached, only the new source is observed for its month. */
    public void addEventSource(EventSource source) {
        sources.add(source);
        if (isAttachedToWindow()) {
            observe(source);
        }
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        showPage();
    }

    public int getTodayPageIndex() {
        CalendarDate2 today = new CalendarDate2();
        return today.getYear() * 12 + today.getMonth() - 1;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        observe();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopObserving();
        super.onDetachedFromWindow();
    }

    /** Draws the page's month without marks, then asks each source for the month's marks. */
    private void showPage() {
        int year = pageIndex / 12;
        int month = pageIndex % 12 + 1;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        title.setText(new SimpleDateFormat("LLLL yyyy").format(calendar.getTime()));
        int firstDay = CalendarSettings.getFirstDayOfWeek(getContext());
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] names = new DateFormatSymbols().getShortWeekdays();

        weeks.removeAllViews();
        LinearLayout row = new LinearLayout(getContext());
        for (int i = 0; i < 7; i++) {
            row.addView(cell(names[(firstDay - 1 + i) % 7 + 1]));
        }
        weeks.addView(row);
        for (int i = 0; i < 42; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                weeks.addView(row);
            }
            int day = i - offset + 1;
            LinearLayout cell = cell(day >= 1 && day <= days ? Integer.toString(day) : "");
            if (day >= 1 && day <= days) {
                CalendarDate2 date = new CalendarDate2(year, month, day);
                cell.setTag(date);
                cell.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onDayClick(date);
                    }
                });
            }
            row.addView(cell);
        }
        stopObserving();
        if (isAttachedToWindow()) {
            observe();
        }
    }

    private LinearLayout cell(String text) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setText(text);
        cell.addView(label);
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    private void observe() {
        for (EventSource source : sources) {
            observe(source);
        }
    }

    private void observe(EventSource source) {
        int year = pageIndex / 12;
        int month = pageIndex % 12 + 1;
        LiveData liveData = source.getDayColors(year, month);
        int index = observed.size();
        Observer observer = value -> {
            colors.set(index, (Map) value);
            showMarks();
        };
        observed.add(liveData);
        observers.add(observer);
        colors.add(null);
        liveData.observeForever(observer);
    }

    private void stopObserving() {
        for (int i = 0; i < observed.size(); i++) {
            observed.get(i).removeObserver(observers.get(i));
        }
        observed.clear();
        observers.clear();
        colors.clear();
    }

    /** Under each day, one image per source that marks it. */
    private void showMarks() {
        for (int r = 1; r < weeks.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) weeks.getChildAt(r);
            for (int c = 0; c < 7; c++) {
                LinearLayout cell = (LinearLayout) row.getChildAt(c);
                cell.removeViews(1, cell.getChildCount() - 1);
                for (Map map : colors) {
                    ColorInfo info = map == null || cell.getTag() == null ? null : (ColorInfo) map.get(cell.getTag());
                    if (info != null) {
                        ImageView mark = new ImageView(getContext());
                        mark.setImageResource(info.resourceId);
                        mark.setTag(info.resourceId);
                        cell.addView(mark);
                    }
                }
            }
        }
    }
}
