// Stand-in for androidx.privacysandbox TopicsManager (not served here): getTopics answers a request.
package androidx.privacysandbox.ads.adservices.topics;

public abstract class TopicsManager {
    /**
     * Plain call here, whereas androidx's getTopics suspends and returns GetTopicsResponse.
     */
    public abstract Object getTopics(GetTopicsRequest request);
}
