/*
 * Exposes a MeasurementManager's suspending calls as Guava ListenableFutures for Java callers.
 * Each working method checks its arguments, starts a coroutine block with async in a fresh scope
 * bound to the default dispatcher, and converts the resulting Deferred with asListenableFuture.
 * The work runs off the calling thread, and the future completes with the block's result or
 * failure.
 */
package measurement;

import android.net.Uri;
import android.view.InputEvent;

import androidx.privacysandbox.ads.adservices.measurement.DeletionRequest;
import androidx.privacysandbox.ads.adservices.measurement.MeasurementManager;
import androidx.privacysandbox.ads.adservices.measurement.WebSourceRegistrationRequest;
import androidx.privacysandbox.ads.adservices.measurement.WebTriggerRegistrationRequest;

import com.google.common.util.concurrent.ListenableFuture;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.guava.ListenableFutureKt;

public final class MeasurementManagerFutures {
    public final MeasurementManager source;

    public MeasurementManagerFutures(MeasurementManager manager) {
        this.source = manager;
    }

    /**
     * A new scope per call gives each future its own job, so cancelling one leaves the others
     * running; CoroutineStart.DEFAULT schedules the block at once rather than when the future is
     * read.
     */
    public ListenableFuture getMeasurementStatus() {
        return ListenableFutureKt.asListenableFuture(BuildersKt.async(
                CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new GetMeasurementStatusBlock(this, null)));
    }

    /**
     * Only attributionSource is null-checked; event is passed through as given, so a null event
     * reaches the block.
     */
    public ListenableFuture registerSource(Uri attributionSource, InputEvent event) {
        Intrinsics.checkNotNullParameter(attributionSource, "attributionSource");
        return ListenableFutureKt.asListenableFuture(BuildersKt.async(
                CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new RegisterSourceBlock(this, attributionSource, event, null)));
    }

    /**
     * The trigger URI is captured by the block and used when the coroutine runs, not during this
     * call.
     */
    public ListenableFuture registerTrigger(Uri trigger) {
        Intrinsics.checkNotNullParameter(trigger, "trigger");
        return ListenableFutureKt.asListenableFuture(BuildersKt.async(
                CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new RegisterTriggerBlock(this, trigger, null)));
    }

    public ListenableFuture deleteRegistrations(DeletionRequest deletionRequest) {
        Intrinsics.checkNotNullParameter(deletionRequest, "deletionRequest");
        throw null;
    }

    public ListenableFuture registerWebSource(WebSourceRegistrationRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        throw null;
    }

    public ListenableFuture registerWebTrigger(WebTriggerRegistrationRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        throw null;
    }
}
