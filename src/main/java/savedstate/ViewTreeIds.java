package savedstate;

public abstract class ViewTreeIds {
	/**
	 * Tag key under which ViewTreeOwners stores the SavedStateOwner.
	 */
	public static final int viewTreeOwnerTagId = R.id.view_tree_saved_state_registry_owner;

}
