package app.events.update;

import decoration.ColorInfo;

import decoration.EventSource;

import app.event.dao.EventDateDao;

import app.util2.CalendarDate2;

import calendar2.ActiveDaysCollector;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.syrato.calendar.events.database.EventsDatabase;

public class EventsViewModel extends AndroidViewModel implements EventSource {
	/**
	 * view must be 1 to 12 and selects that month's query. Any other value throws
	 * IllegalArgumentException with the value as its message.
	 */
	private LiveData queryEvents(int day, int view){
		EventDateDao eventDateDao = EventsDatabase.getInstance(getApplication()).reminderDao();
		switch(view){
			case 1:{
				return eventDateDao.observeJanuaryRows(day);
			}
			case 2:{
				return eventDateDao.observeFebruaryRows(day);
			}
			case 3:{
				return eventDateDao.observeMarchRows(day);
			}
			case 4:{
				return eventDateDao.observeAprilRows(day);
			}
			case 5:{
				return eventDateDao.observeMayRows(day);
			}
			case 6:{
				return eventDateDao.observeJuneRows(day);
			}
			case 7:{
				return eventDateDao.observeJulyRows(day);
			}
			case 8:{
				return eventDateDao.observeAugustRows(day);
			}
			case 9:{
				return eventDateDao.observeSeptemberRows(day);
			}
			case 10:{
				return eventDateDao.observeOctoberRows(day);
			}
			case 11:{
				return eventDateDao.observeNovemberRows(day);
			}
			case 12:{
				return eventDateDao.observeDecemberRows(day);
			}
			default: break;
		}
		throw new IllegalArgumentException(Integer.toString(view));
	}

	/**
	 * Every day maps to the same ColorInfo instance, so a change to one entry changes them all.
	 */
	private static Map mapColors(Set days){
		HashMap map = new HashMap();
		ColorInfo colorInfo = new ColorInfo();
		colorInfo.resourceId = 2131230887;
		Iterator iterator = days.iterator();
		while(iterator.hasNext()){
			CalendarDate2 calendarDate2 = (CalendarDate2) iterator.next();
			map.put(calendarDate2, colorInfo);
		}
		return map;
	}

	@Override
	public LiveData getDayColors(int day, int view){
		LiveData daysLiveData = queryEvents(day, view);
		LiveData daysLiveData2 = Transformations.map(daysLiveData, list -> ActiveDaysCollector.collectDays((List)list, view));
		LiveData colorsLiveData = Transformations.map(daysLiveData2, set -> mapColors((Set)set));
		return colorsLiveData;
	}

	public EventsViewModel(Application application){
		super(application);
	}
}
