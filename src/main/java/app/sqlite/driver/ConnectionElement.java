/*
 * Carries a ConnectionWrapper inside a Kotlin coroutine context, so code running in that context
 * can find it again through the shared static key. The fold, plus, get and minusKey overrides
 * forward to Kotlin's DefaultImpls, so the element behaves like any single-element context.
 * Because every ConnectionElement reports the same key, adding another one to a context replaces
 * this one.
 */
package app.sqlite.driver;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

final class ConnectionElement implements CoroutineContext.Element {
    private final ConnectionWrapper connectionWrapper;

    // this is required to implement CoroutineContext.Element
    public static final ConnectionKey key = new ConnectionKey(null);

    @Override
    public CoroutineContext.Key<?> getKey() {
        return key;
    }

    public ConnectionElement(final ConnectionWrapper connectionWrapper) {
        Intrinsics.checkNotNullParameter(connectionWrapper, "connectionWrapper");
        this.connectionWrapper = connectionWrapper;
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }

    public ConnectionWrapper getConnectionWrapper() {
        return this.connectionWrapper;
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> elementKey) {
        return CoroutineContext.Element.DefaultImpls.get(this, elementKey);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> elementKey) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, elementKey);
    }

    /**
     * Does not override equals, so a context lookup matches only the one static key instance; the
     * public constructor ignores its marker argument and calls the private one.
     */
    public static final class ConnectionKey implements CoroutineContext.Key {
        public ConnectionKey(DefaultConstructorMarker marker) {
            this();
        }

        private ConnectionKey() {
        }
    }
}
