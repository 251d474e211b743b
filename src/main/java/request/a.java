package request;

import java.util.concurrent.Callable;

/** The execute block: hands the request to the handler's request manager. */
public final class a implements Callable<Object> {
    public final RequestHandler handler;
    public final y.a request;

    /** The last argument is the continuation slot; it is ignored. */
    public a(RequestHandler handler, y.a request, Object continuation) {
        this.handler = handler;
        this.request = request;
    }

    @Override
    public Object call() {
        return ((y.g_2) handler.dispatcher).a(request);
    }
}
