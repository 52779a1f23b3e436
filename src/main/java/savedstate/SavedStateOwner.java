package savedstate;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

/**
 * Owner of a {@link SavedStateRegistry}.
 */
public interface SavedStateOwner extends LifecycleOwner {
	/**
	 * SavedStateController creates its registry once and never replaces it.
	 */
	SavedStateRegistry getSavedStateRegistry();
}
