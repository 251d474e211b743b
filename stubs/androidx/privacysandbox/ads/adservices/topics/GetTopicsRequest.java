// Stand-in for androidx.privacysandbox GetTopicsRequest (not served here).
package androidx.privacysandbox.ads.adservices.topics;

/**
 * Empty here, while androidx's class carries the request parameters.
 */
public class GetTopicsRequest {
}
