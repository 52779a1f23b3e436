/*
 * Holds the view tag id under which ViewTreeOwners stores a SavedStateOwner.
 */
package savedstate;

import androidx.savedstate.R;

public abstract class ViewTreeIds {
	public static final int viewTreeOwnerTagId = R.id.view_tree_saved_state_registry_owner;

}
