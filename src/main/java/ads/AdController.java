/*
 * Declares the hooks an activity uses to drive an ad controller's lifecycle, its form and its
 * status updates.
 */
package ads;

import android.app.Activity;

public interface AdController {
    void create(Activity activity);
    void destroy();
    void showForm(Activity activity);
    void resume();

    void setStatusListener(StatusListener listener);

}
