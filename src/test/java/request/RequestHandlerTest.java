/*
 * Checks that RequestHandler.execute hands its GetTopicsRequest to the TopicsManager and completes
 * the returned future with the manager's answer. The manager's reply shows which request it saw.
 */
package request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest;
import androidx.privacysandbox.ads.adservices.topics.TopicsManager;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestHandlerTest {
    @Test
    public void executeCompletesWithTheManagersAnswer() throws Exception {
        GetTopicsRequest request = new GetTopicsRequest();
        RequestHandler handler = new RequestHandler(new TopicsManager() {
            @Override
            public Object getTopics(GetTopicsRequest asked) {
                // The identity comparison proves that execute passes on this very request object,
                // not some other instance.
                return asked == request ? "answered" : "wrong request";
            }
        });
        Future<?> answer = handler.execute(request);
        // The block runs on Dispatchers.Main: the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The future is read only after the idle call, because the block posted to the main looper
        // runs during that idle.
        assertEquals("answered", answer.get(5, TimeUnit.SECONDS));
    }
}
