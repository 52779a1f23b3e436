/*
 * Holds a main-thread Handler that survives activity recreation and delivers each message to the
 * current activity only while that activity is resumed. Messages that arrive while paused, or
 * while no live activity is attached, are copied into a list and re-sent in arrival order when
 * resume() is called. The activity is held weakly, and each new instance replaces it through
 * attachActivity.
 */
package permission;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.lifecycle.ViewModel;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PermissionViewModel extends ViewModel {
    public interface MessageListener {
        void onMessage(Message m);
    }

    private final SafeHandler handler = new SafeHandler();

    private static class SafeHandler extends Handler {
        private boolean isResumed;
        private WeakReference activityRef;
        private final ArrayList pendingMessages = new ArrayList();

        SafeHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message m) {
            // Never reached, because dispatchMessage is overridden and does not call it.
            throw new UnsupportedOperationException();
        }

        @Override
        public void dispatchMessage(Message m) {
            PermissionViewModel.MessageListener activity = activityRef != null ? (PermissionViewModel.MessageListener) activityRef.get() : null;
            if (isResumed && activity != null) {
                activity.onMessage(m);
            } else {
                // A copy is stored because the looper recycles the original once dispatch returns.
                pendingMessages.add(Message.obtain(m));
            }
        }

        void markPaused() {
            isResumed = false;
        }

        void markResumed() {
            isResumed = true;
            while (!pendingMessages.isEmpty()) {
                // Re-sent messages go through dispatchMessage again, so a pause before they run
                // queues them once more.
                sendMessage((Message) pendingMessages.remove(0));
            }
        }

        final void attachActivity(PermissionViewModel.MessageListener activity) {
            activityRef = new WeakReference(activity);
        }
    }

    public void pause() {
        handler.markPaused();
    }

    public void resume() {
        handler.markResumed();
    }

    public void attachActivity(MessageListener activity) {
        handler.attachActivity(activity);
    }

    public final Handler getHandler() {
        return handler;
    }
}
