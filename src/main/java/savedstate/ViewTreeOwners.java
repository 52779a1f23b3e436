package savedstate;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Associates a {@link SavedStateOwner} with a View through a view tag.
 */
public abstract class ViewTreeOwners {

	/**
	 * Stores the owner under ViewTreeIds.viewTreeOwnerTagId, replacing any earlier owner.
	 */
	public static void setViewTreeOwner(View view, SavedStateOwner savedStateOwner) {
		Intrinsics.checkNotNullParameter(view, "<this>");
		view.setTag(ViewTreeIds.viewTreeOwnerTagId, savedStateOwner);
	}
}
