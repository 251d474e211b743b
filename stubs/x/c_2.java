// Stand-in for the measurement (attribution) manager the caller hands to MeasurementManagerFutures.
package x;

import android.net.Uri;
import android.view.InputEvent;

public abstract class c_2 {
    public abstract int getMeasurementApiStatus();

    public abstract Object registerSource(Uri attributionSource, InputEvent event);

    public abstract Object registerTrigger(Uri trigger);
}
