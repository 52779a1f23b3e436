/*
 * Converts events to and from Bundles, one per event, and keeps the order. fromBundles casts each
 * list element to Bundle, so the list may hold nothing else.
 */
package calendar;

import app.events.update.EventData;

import android.os.Bundle;

import java.util.ArrayList;

public abstract class NoteBundles {
    public static EventData[] fromBundles(ArrayList bundles){
        EventData[] events = new EventData[bundles.size()];

        for (int x = 0; x < bundles.size(); x++)
            events[x] = new EventData((Bundle) bundles.get(x));

        return events;
    }

    public static ArrayList toBundles(EventData[] events){
        ArrayList bundles = new ArrayList(events.length);

        for (EventData event : events){
            Bundle bundle = new Bundle();
            event.saveTo(bundle);
            bundles.add(bundle);
        }

        return bundles;
    }
}
