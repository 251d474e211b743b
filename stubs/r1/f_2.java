// Stand-in for the coroutine scope factory: a scope is just the dispatcher its blocks run on.
package r1;

import h3.d_2;

public final class f_2 {
    public final d_2 dispatcher;

    public f_2(d_2 dispatcher) {
        this.dispatcher = dispatcher;
    }

    public static f_2 a(d_2 dispatcher) {
        return new f_2(dispatcher);
    }
}
