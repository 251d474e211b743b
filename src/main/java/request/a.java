package request;

import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest;

import java.util.concurrent.Callable;

/** The execute block: hands the request to the handler's topics manager. */
public final class a implements Callable<Object> {
    public final RequestHandler handler;
    public final GetTopicsRequest request;

    /** The last argument is the continuation slot; it is ignored. */
    public a(RequestHandler handler, GetTopicsRequest request, Object continuation) {
        this.handler = handler;
        this.request = request;
    }

    @Override
    public Object call() {
        return handler.topicsManager.getTopics(request);
    }
}
