// Stand-in for the maker's menu.MenuEntry (its menu library is not available here): one item of
// an activity's menu.
package menu;

import android.view.MenuItem;

public class MenuEntry {
    final MenuItem item;

    MenuEntry(MenuItem item) {
        this.item = item;
    }
}
