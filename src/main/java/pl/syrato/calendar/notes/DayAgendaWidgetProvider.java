/*
 * Keeps the home-screen day-agenda widget in step with the notes. onUpdate builds each widget's
 * view with a list whose rows come from NoteWidgetService, and a shared click template that each
 * row's fill-in intent completes. It then asks the list to reload. updateWidgets does only the
 * reload, for every placed instance, so callers use it after notes change; it assumes onUpdate has
 * already bound the list.
 */
package pl.syrato.calendar.notes;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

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
        // When no widget is placed the array is empty, and the notify call below then reaches
        // nothing.
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, DayAgendaWidgetProvider.class));
        // The reload asks the list's adapter for its rows again; the layout and click template set
        // in onUpdate stay as they were.
        manager.notifyAppWidgetViewDataChanged(ids, R.id.widget_list);
    }

    /**
     * Binds the list to NoteWidgetService. A row's click fills in NoteWidgetFactory's intent: the
     * note's id for the day screen in two panes, else the whole note for the note screen.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        // Read on each update, so a change of pane layout picks the new target screen the next
        // time widgets update.
        Class<?> screen = context.getResources().getBoolean(R.bool.has_two_panes) ? DayActivity.class : NoteActivity.class;
        // Fill-in intents can only change a mutable PendingIntent.
        PendingIntent template = PendingIntent.getActivity(context, 0, new Intent(context, screen),
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // One RemoteViews is built and applied to all the given ids, so every instance gets the
        // same adapter and template.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_day_agenda);
        views.setRemoteAdapter(R.id.widget_list, new Intent(context, NoteWidgetService.class));
        views.setPendingIntentTemplate(R.id.widget_list, template);
        manager.updateAppWidget(appWidgetIds, views);
        // A periodic update also moves the list to a new day.
        manager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_list);
    }
}
