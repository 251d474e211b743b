// Stand-in for androidx.privacysandbox MeasurementManager (not served here): the calls used here.
package androidx.privacysandbox.ads.adservices.measurement;

import android.net.Uri;
import android.view.InputEvent;

public abstract class MeasurementManager {
    /**
     * Plain calls here, whereas androidx declares these as suspend functions.
     */
    public abstract int getMeasurementApiStatus();

    public abstract Object registerSource(Uri attributionSource, InputEvent event);

    public abstract Object registerTrigger(Uri trigger);
}
