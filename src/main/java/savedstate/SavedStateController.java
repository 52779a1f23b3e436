/*
 * Ties a SavedStateRegistry to the lifecycle of its SavedStateOwner and passes restore and save
 * bundles to it. The owner must call performAttach while still INITIALIZED, or call performRestore
 * before reaching STARTED, which attaches on first use. The attached flag records whether the
 * Recreator observer has already been added. performSave has no lifecycle check.
 */
package savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Controls the {@link SavedStateRegistry} of a {@link SavedStateOwner}.
 */
public final class SavedStateController {
	public final static Companion Companion = new Companion(null);

	private final SavedStateOwner owner;
	private final SavedStateRegistry registry;
	private boolean attached;


	public final static class Companion {
		private Companion() {
		}


		/**
		 * Rejects a null owner before building the controller.
		 */
		public final SavedStateController create(SavedStateOwner savedStateOwner) {
			Intrinsics.checkNotNullParameter(savedStateOwner, "owner");
			return new SavedStateController(savedStateOwner, null);
		}


		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}


	/**
	 * The marker argument is ignored; construction goes to the private constructor.
	 */
	public SavedStateController(SavedStateOwner savedStateOwner, DefaultConstructorMarker marker) {
		this(savedStateOwner);
	}


	private SavedStateController(SavedStateOwner savedStateOwner) {
		this.owner = savedStateOwner;
		this.registry = new SavedStateRegistry();
	}


	public static final SavedStateController create(SavedStateOwner savedStateOwner) {
		return Companion.create(savedStateOwner);
	}


	public final SavedStateRegistry getSavedStateRegistry() {
		return this.registry;
	}


	/**
	 * Only allowed during the owner's initialization stage, otherwise it throws. Setting attached
	 * stops performRestore from attaching a second time.
	 */
	public final void performAttach() {
		Lifecycle lifecycle = owner.getLifecycle();
		if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
			throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
		} else {
			lifecycle.addObserver(new Recreator(owner));
			registry.e(lifecycle);
			attached = true;
		}
	}


	public final void performRestore(Bundle savedState) {
		// Attaches lazily, so callers may skip performAttach, but this still throws if the owner
		// has already left INITIALIZED.
		if (!attached) {
			performAttach();
		}

		Lifecycle lifecycle = owner.getLifecycle();
		// Restoring once the owner is STARTED or later throws, so restore must come early in the
		// owner's creation.
		if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
			String message = "performRestore cannot be called when owner is " + lifecycle.getCurrentState();
			throw new IllegalStateException(message);
		} else {
			registry.f(savedState);
		}
	}


	public final void performSave(Bundle outBundle) {
		// Rejects a null bundle before handing it to the registry.
		Intrinsics.checkNotNullParameter(outBundle, "outBundle");
		registry.g(outBundle);
	}
}
