// Stand-in for androidx.privacysandbox WebTriggerRegistrationRequest (not served here).
package androidx.privacysandbox.ads.adservices.measurement;

/**
 * Empty here, while androidx's class carries the request parameters.
 */
public class WebTriggerRegistrationRequest {
}
