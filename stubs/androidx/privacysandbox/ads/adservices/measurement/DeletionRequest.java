// Stand-in for androidx.privacysandbox measurement DeletionRequest (not served here).
package androidx.privacysandbox.ads.adservices.measurement;

/**
 * Empty here, while androidx's class carries the request parameters.
 */
public class DeletionRequest {
}
