package pl.syrato.calendar.notes;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;

import pl.syrato.calendar.R;

/**
 * Home-screen widget with today's notes.
 */
public class DayAgendaWidgetProvider extends AppWidgetProvider {

    /**
     * Tells every placed widget that its list of notes changed, so it loads them again.
     */
    public static void updateWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, DayAgendaWidgetProvider.class));
        manager.notifyAppWidgetViewDataChanged(ids, R.id.widget_list);
    }
}
