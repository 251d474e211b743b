/*
 * Exposes TopicsManager topic lookup as a Guava ListenableFuture. execute checks the request,
 * launches GetTopicsBlock with async in a new scope bound to the main dispatcher, and converts the
 * Deferred for Java callers.
 */
package request;

import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest;
import androidx.privacysandbox.ads.adservices.topics.TopicsManager;

import com.google.common.util.concurrent.ListenableFuture;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import kotlinx.coroutines.guava.ListenableFutureKt;

public final class RequestHandler {
    public final TopicsManager topicsManager;

    public RequestHandler(TopicsManager interceptor) {
        this.topicsManager = interceptor;
    }

    /**
     * Unlike the measurement wrapper, the block starts on the main dispatcher, so it is scheduled
     * on the main thread.
     */
    public ListenableFuture execute(GetTopicsRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        return ListenableFutureKt.asListenableFuture(BuildersKt.async(
                CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new GetTopicsBlock(this, request, null)));
    }
}
