/*
 * Carries one source registration into a coroutine block. The constructor captures the manager
 * wrapper, the Uri and the input event. invoke passes the last two to
 * futures.source.registerSource and returns its result without suspending, ignoring scope and
 * continuation.
 */
package measurement;

import android.net.Uri;
import android.view.InputEvent;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/** The registerSource block: registers the attribution source with the manager. */
public final class RegisterSourceBlock
        implements Function2<CoroutineScope, Continuation<? super Object>, Object> {
    /**
     * All three fields are set once in the constructor and read only by invoke, so the block
     * always registers the values it was built with.
     */
    public final MeasurementManagerFutures futures;
    public final Uri attributionSource;
    public final InputEvent event;

    /** The last argument is the continuation slot; it is ignored. */
    public RegisterSourceBlock(
            MeasurementManagerFutures futures, Uri attributionSource, InputEvent event, Object continuation) {
        this.futures = futures;
        this.attributionSource = attributionSource;
        this.event = event;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Object> continuation) {
        return futures.source.registerSource(attributionSource, event);
    }
}
