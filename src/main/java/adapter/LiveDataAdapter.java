/*
 * Shows a LiveData list in a list view. The constructor subscribes for the owner's lifecycle, and
 * each delivery replaces the stored list and asks the views to redraw. The BaseAdapter then reads
 * count and items from that list, and subclasses supply getView.
 */
package adapter;

import android.widget.BaseAdapter;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import java.util.Collections;
import java.util.List;

/**
 * List adapter over a LiveData list: keeps the last list the data delivered to the owner and
 * tells its views when it changes. A null list counts as empty.
 */
public abstract class LiveDataAdapter extends BaseAdapter {
    private final LiveData liveData;
    /**
     * Starts as the empty list, so getCount is 0 until the first delivery.
     */
    private List items = Collections.emptyList();

    @SuppressWarnings("unchecked")
    public LiveDataAdapter(LiveData liveData, LifecycleOwner owner) {
        this.liveData = liveData;
        liveData.observe(owner, list -> {
            items = list != null ? (List) list : Collections.emptyList();
            notifyDataSetChanged();
        });
    }

    public LiveData getLiveData() {
        return liveData;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id points at a different item after the list changes.
        return position;
    }
}
