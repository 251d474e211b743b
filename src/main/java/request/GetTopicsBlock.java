/*
 * Runs one topics request as a coroutine block. The constructor captures the handler and the
 * GetTopicsRequest, and invoke calls handler.topicsManager.getTopics with that request and returns
 * the result as is, without suspending or reading scope or continuation.
 */
package request;

import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/** The execute block: hands the request to the handler's topics manager. */
public final class GetTopicsBlock
        implements Function2<CoroutineScope, Continuation<? super Object>, Object> {
    /**
     * topicsManager is read when invoke runs, not at construction, so the block uses whatever
     * manager the handler holds at that time.
     */
    public final RequestHandler handler;
    public final GetTopicsRequest request;

    /** The last argument is the continuation slot; it is ignored. */
    public GetTopicsBlock(RequestHandler handler, GetTopicsRequest request, Object continuation) {
        this.handler = handler;
        this.request = request;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Object> continuation) {
        return handler.topicsManager.getTopics(request);
    }
}
