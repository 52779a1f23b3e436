package savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

import u2.g_2;
import u2.m_2;

/**
 * Controls the {@link SavedStateRegistry} of a {@link SavedStateOwner}.
 */
public final class SavedStateController {
	public final static Companion Companion = new Companion(null);

	private final SavedStateOwner owner;
	private final SavedStateRegistry registry;
	private boolean restored;


	public final static class Companion {
		private Companion() {
		}


		public final SavedStateController create(SavedStateOwner savedStateOwner) {
			m_2.e(savedStateOwner, "owner");
			return new SavedStateController(savedStateOwner, null);
		}


		/**
		 * The marker argument is ignored; this just delegates.
		 */
		public Companion(g_2 marker) {
			this();
		}
	}


	/**
	 * The marker argument is ignored; this just delegates.
	 */
	public SavedStateController(SavedStateOwner savedStateOwner, g_2 marker) {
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
	 * Only allowed during the owner's initialization stage, otherwise it throws. Setting restored
	 * stops performRestore from attaching a second time.
	 */
	public final void performAttach() {
		Lifecycle lifecycle = owner.c0();
		if (lifecycle.b() != Lifecycle.State.INITIALIZED) {
			throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
		} else {
			lifecycle.a(new Recreator(owner));
			registry.e(lifecycle);
			restored = true;
		}
	}


	public final void performRestore(Bundle savedState) {
		// Attaches lazily, so restore can be the first call made on the controller.
		if (!restored) {
			performAttach();
		}

		Lifecycle lifecycle = owner.c0();
		// Restoring is rejected once the owner has reached STARTED, as the thrown message states.
		if (lifecycle.b().b(Lifecycle.State.STARTED)) {
			String message = "performRestore cannot be called when owner is " + lifecycle.b();
			throw new IllegalStateException(message.toString());
		} else {
			registry.f(savedState);
		}
	}


	public final void performSave(Bundle outBundle) {
		m_2.e(outBundle, "outBundle");
		registry.g(outBundle);
	}
}
