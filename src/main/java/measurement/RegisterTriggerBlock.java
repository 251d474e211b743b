/*
 * Carries one trigger registration into a coroutine block. The constructor keeps the manager
 * wrapper and the trigger Uri, and invoke hands the Uri to futures.source.registerTrigger and
 * returns whatever that returns, never suspending and never reading its scope or continuation.
 */
package measurement;

import android.net.Uri;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/** The registerTrigger block: registers the trigger with the manager. */
public final class RegisterTriggerBlock
        implements Function2<CoroutineScope, Continuation<? super Object>, Object> {
    public final MeasurementManagerFutures futures;
    public final Uri trigger;

    /** The last argument is the continuation slot; it is ignored. */
    public RegisterTriggerBlock(MeasurementManagerFutures futures, Uri trigger, Object continuation) {
        this.futures = futures;
        this.trigger = trigger;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Object> continuation) {
        return futures.source.registerTrigger(trigger);
    }
}
