// Stand-in for the maker's delegates.ActivityDelegate (its library is not available here): a
// navigation drawer that an activity forwards its key, menu and configuration events to.
package delegates;

import android.content.res.Configuration;
import android.view.MenuItem;

public interface ActivityDelegate {
    boolean isActive();

    boolean onKeyDown(int keyCode);

    boolean onOptionsItemSelected(MenuItem item);

    void onPostCreate();

    void onConfigurationChanged(Configuration newConfig);
}
