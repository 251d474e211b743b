package measurement;

import android.net.Uri;

import java.util.concurrent.Callable;

/** The registerTrigger block: registers the trigger with the manager. */
public final class c_2 implements Callable<Object> {
    public final MeasurementManagerFutures futures;
    public final Uri trigger;

    /** The last argument is the continuation slot; it is ignored. */
    public c_2(MeasurementManagerFutures futures, Uri trigger, Object continuation) {
        this.futures = futures;
        this.trigger = trigger;
    }

    @Override
    public Object call() {
        return futures.source.registerTrigger(trigger);
    }
}
