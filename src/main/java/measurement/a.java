package measurement;

import java.util.concurrent.Callable;

/** The getMeasurementStatus block: asks the manager for the measurement API status. */
public final class a implements Callable<Integer> {
    public final MeasurementManagerFutures futures;

    /** The last argument is the continuation slot; it is ignored. */
    public a(MeasurementManagerFutures futures, Object continuation) {
        this.futures = futures;
    }

    @Override
    public Integer call() {
        return futures.source.getMeasurementApiStatus();
    }
}
