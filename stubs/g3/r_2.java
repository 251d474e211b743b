// Stand-in for the dispatcher RequestHandler runs requests on: the JDK common pool.
package g3;

import java.util.concurrent.ForkJoinPool;

import h3.d_2;

public final class r_2 {
    public static final d_2 a_3 = new d_2(ForkJoinPool.commonPool());
}
