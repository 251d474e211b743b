// Stand-in for a coroutine dispatcher: runs blocks on a JDK Executor.
package h3;

import java.util.concurrent.Executor;

public class d_2 implements Executor {
    public final Executor executor;

    public d_2(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable block) {
        executor.execute(block);
    }
}
