/*
 * Supplies, for one month at a time, a live map from each day that has events to a day-marker
 * color entry for a calendar view. getDayColors picks that month's query from the events database,
 * reduces the returned rows to a set of days with ActiveDaysCollector, and maps each day to a
 * ColorInfo. Both steps are LiveData transformations, so the map is rebuilt whenever the month
 * query emits new rows.
 */
package app.events.update;

import decoration.ColorInfo;

import decoration.EventSource;

import app.event.dao.EventDateDao;

import app.util.CalendarDate2;

import calendar.ActiveDaysCollector;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.syrato.calendar.R;
import pl.syrato.calendar.events.database.EventsDatabase;

public class EventsViewModel extends AndroidViewModel implements EventSource {
	/**
	 * month must be 1 to 12 and selects that month's query. Any other value throws
	 * IllegalArgumentException with the value as its message.
	 */
	private LiveData queryEvents(int year, int month){
		// The DAO is looked up again from EventsDatabase on every call.
		EventDateDao eventDateDao = EventsDatabase.getInstance(getApplication()).eventDateDao();
		switch(month){
			case 1:{
				return eventDateDao.observeJanuaryRows(year);
			}
			case 2:{
				return eventDateDao.observeFebruaryRows(year);
			}
			case 3:{
				return eventDateDao.observeMarchRows(year);
			}
			case 4:{
				return eventDateDao.observeAprilRows(year);
			}
			case 5:{
				return eventDateDao.observeMayRows(year);
			}
			case 6:{
				return eventDateDao.observeJuneRows(year);
			}
			case 7:{
				return eventDateDao.observeJulyRows(year);
			}
			case 8:{
				return eventDateDao.observeAugustRows(year);
			}
			case 9:{
				return eventDateDao.observeSeptemberRows(year);
			}
			case 10:{
				return eventDateDao.observeOctoberRows(year);
			}
			case 11:{
				return eventDateDao.observeNovemberRows(year);
			}
			case 12:{
				return eventDateDao.observeDecemberRows(year);
			}
			default: break;
		}
		throw new IllegalArgumentException(Integer.toString(month));
	}

	/**
	 * Every day in the set maps to the same ColorInfo instance, whose resourceId is the day marker
	 * drawable; an empty set gives an empty map.
	 */
	private static Map mapColors(Set days){
		HashMap map = new HashMap();
		ColorInfo colorInfo = new ColorInfo();
		colorInfo.resourceId = R.drawable.day_marker;
		Iterator iterator = days.iterator();
		while(iterator.hasNext()){
			CalendarDate2 calendarDate2 = (CalendarDate2) iterator.next();
			map.put(calendarDate2, colorInfo);
		}
		return map;
	}

	@Override
	public LiveData getDayColors(int year, int month){
		// A month outside 1 to 12 throws here, before any LiveData is built.
		LiveData daysLiveData = queryEvents(year, month);
		// The month is handed to collectDays together with the row list, and the resulting day set
		// feeds the color mapping below.
		LiveData daysLiveData2 = Transformations.map(daysLiveData, list -> ActiveDaysCollector.collectDays((List)list, month));
		return Transformations.map(daysLiveData2, set -> mapColors((Set)set));
	}

	public EventsViewModel(Application application){
		super(application);
	}
}
