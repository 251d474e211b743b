// Stand-in for the default coroutine dispatcher: the JDK common pool.
package f3;

import java.util.concurrent.ForkJoinPool;

import h3.d_2;

public final class c0_2 {
    public static final d_2 a = new d_2(ForkJoinPool.commonPool());
}
