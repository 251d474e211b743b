package request;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RequestHandlerTest {
    @Test
    public void executeCompletesWithTheManagersAnswer() throws Exception {
        y.a request = new y.a();
        RequestHandler handler = new RequestHandler(new y.g_2() {
            @Override
            public Object a(y.a asked) {
                return asked == request ? "answered" : "wrong request";
            }
        });
        assertEquals("answered", handler.execute(request).get(5, TimeUnit.SECONDS));
    }
}
