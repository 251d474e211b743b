package request;

import static org.junit.Assert.assertEquals;

import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest;
import androidx.privacysandbox.ads.adservices.topics.TopicsManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RequestHandlerTest {
    @Test
    public void executeCompletesWithTheManagersAnswer() throws Exception {
        GetTopicsRequest request = new GetTopicsRequest();
        RequestHandler handler = new RequestHandler(new TopicsManager() {
            @Override
            public Object getTopics(GetTopicsRequest asked) {
                return asked == request ? "answered" : "wrong request";
            }
        });
        assertEquals("answered", handler.execute(request).get(5, TimeUnit.SECONDS));
    }
}
