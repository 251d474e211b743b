// Stand-in for the request manager the caller hands to RequestHandler: answers one request.
package y;

import com.google.android.gms.internal.ads.bw1;

public abstract class g_2 extends bw1 {
    public abstract Object a(a request);
}
