/*
 * Wraps one manager call as a coroutine block. invoke reads getMeasurementApiStatus from
 * futures.source and returns it directly, so the block finishes without suspending and never uses
 * the scope or the continuation.
 */
package measurement;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/** The getMeasurementStatus block: asks the manager for the measurement API status. */
public final class GetMeasurementStatusBlock
        implements Function2<CoroutineScope, Continuation<? super Integer>, Object> {
    public final MeasurementManagerFutures futures;

    /** The last argument is the continuation slot; it is ignored. */
    public GetMeasurementStatusBlock(MeasurementManagerFutures futures, Object continuation) {
        this.futures = futures;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Integer> continuation) {
        // The Integer is returned as it is; nothing here checks or converts it.
        return futures.source.getMeasurementApiStatus();
    }
}
