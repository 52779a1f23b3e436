/*
 * Supplies the widget list's row factory and acts as its lifecycle owner. The lifecycle is started
 * in onCreate and destroyed in onDestroy, so observers the factory registers with this owner
 * receive data while the service runs and are removed when it ends. Each factory request gets a
 * new NoteWidgetFactory holding the service as both context and owner.
 */
package pl.syrato.calendar.notes;

import android.content.Intent;
import android.widget.RemoteViewsService;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * Serves the rows of the home-screen widget. It is the factory's lifecycle owner, started while
 * the service lives, so the factory's list receives the notes it loads.
 */
public class NoteWidgetService extends RemoteViewsService implements LifecycleOwner {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    @Override
    public void onCreate() {
        super.onCreate();
        lifecycle.setCurrentState(Lifecycle.State.STARTED);
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so the factory's observers are removed while the service is
        // still intact.
        lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        super.onDestroy();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new NoteWidgetFactory(this, this);
    }
}
