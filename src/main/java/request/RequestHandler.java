package request;

import com.google.android.gms.internal.ads.bw1;

import f3.c0_2;

import g3.r_2;

import h3.d_2;

import r1.f_2;

import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest;
import androidx.privacysandbox.ads.adservices.topics.TopicsManager;

import kotlin.jvm.internal.Intrinsics;

public final class RequestHandler {
    public final TopicsManager topicsManager;

    public RequestHandler(TopicsManager interceptor) {
        this.topicsManager = interceptor;
    }

    public a2.a execute(GetTopicsRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        // Read but not used.
        d_2 ignored = c0_2.a;
        return p1.a.b(bw1.b(f_2.a(r_2.a_3), new a(this, request, null)));
    }
}
