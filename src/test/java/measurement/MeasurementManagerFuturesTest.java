/*
 * Checks that MeasurementManagerFutures turns each of a MeasurementManager's three calls into a
 * future that holds exactly what the manager returned. It uses a manager built inside the test
 * whose answers are made from its inputs.
 */
package measurement;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.view.InputEvent;

import androidx.privacysandbox.ads.adservices.measurement.MeasurementManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeasurementManagerFuturesTest {
    @Test
    public void futuresCompleteWithTheManagersAnswers() throws Exception {
        // Each answer is built from the call's arguments, so every assertion also proves that the
        // right Uri reached the right call.
        MeasurementManagerFutures futures = new MeasurementManagerFutures(new MeasurementManager() {
            @Override
            public int getMeasurementApiStatus() {
                return 1;
            }

            @Override
            public Object registerSource(Uri attributionSource, InputEvent event) {
                return "source " + attributionSource;
            }

            @Override
            public Object registerTrigger(Uri trigger) {
                return "trigger " + trigger;
            }
        });
        Uri uri = Uri.parse("https://ads.test/r");
        // Calling get with a 5 second bound makes a future that never completes fail the test with
        // a TimeoutException instead of hanging.
        assertEquals(1, futures.getMeasurementStatus().get(5, TimeUnit.SECONDS));
        // The manager ignores the null InputEvent, so the expected string depends only on the Uri.
        assertEquals("source " + uri, futures.registerSource(uri, null).get(5, TimeUnit.SECONDS));
        assertEquals("trigger " + uri, futures.registerTrigger(uri).get(5, TimeUnit.SECONDS));
    }
}
