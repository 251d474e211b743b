package measurement;

import android.net.Uri;
import android.view.InputEvent;

import java.util.concurrent.Callable;

/** The registerSource block: registers the attribution source with the manager. */
public final class b_2 implements Callable<Object> {
    public final MeasurementManagerFutures futures;
    public final Uri attributionSource;
    public final InputEvent event;

    /** The last argument is the continuation slot; it is ignored. */
    public b_2(MeasurementManagerFutures futures, Uri attributionSource, InputEvent event, Object continuation) {
        this.futures = futures;
        this.attributionSource = attributionSource;
        this.event = event;
    }

    @Override
    public Object call() {
        return futures.source.registerSource(attributionSource, event);
    }
}
