package measurement;

import android.net.Uri;
import android.view.InputEvent;

import androidx.privacysandbox.ads.adservices.measurement.DeletionRequest;
import androidx.privacysandbox.ads.adservices.measurement.MeasurementManager;
import androidx.privacysandbox.ads.adservices.measurement.WebSourceRegistrationRequest;
import androidx.privacysandbox.ads.adservices.measurement.WebTriggerRegistrationRequest;

import com.google.android.gms.internal.ads.bw1;

import f3.c0_2;

import r1.f_2;

import kotlin.jvm.internal.Intrinsics;

public final class MeasurementManagerFutures {
    public final MeasurementManager source;

    public MeasurementManagerFutures(MeasurementManager manager) {
        this.source = manager;
    }

    public a2.a getMeasurementStatus() {
        return p1.a.b(bw1.b(f_2.a(c0_2.a), new a(this, null)));
    }

    public a2.a registerSource(Uri attributionSource, InputEvent event) {
        Intrinsics.checkNotNullParameter(attributionSource, "attributionSource");
        return p1.a.b(bw1.b(f_2.a(c0_2.a), new b_2(this, attributionSource, event, null)));
    }

    public a2.a registerTrigger(Uri trigger) {
        Intrinsics.checkNotNullParameter(trigger, "trigger");
        return p1.a.b(bw1.b(f_2.a(c0_2.a), new c_2(this, trigger, null)));
    }

    public a2.a deleteRegistrations(DeletionRequest deletionRequest) {
        Intrinsics.checkNotNullParameter(deletionRequest, "deletionRequest");
        throw null;
    }

    public a2.a registerWebSource(WebSourceRegistrationRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        throw null;
    }

    public a2.a registerWebTrigger(WebTriggerRegistrationRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        throw null;
    }
}
