// Stand-in for the maker's menu.MenuDelegate (its menu library is not available here): the menu
// an activity has just built, handed to onDelegateEvent so the activity can change items.
package menu;

import android.view.Menu;
import android.view.MenuItem;

public class MenuDelegate {
    private final Menu menu;

    public MenuDelegate(Menu menu) {
        this.menu = menu;
    }

    public MenuEntry findItem(int id) {
        MenuItem item = menu.findItem(id);
        return item != null ? new MenuEntry(item) : null;
    }

    public void setTitle(int id, String title) {
        menu.findItem(id).setTitle(title);
    }

    public void remove(MenuEntry entry) {
        menu.removeItem(entry.item.getItemId());
    }
}
