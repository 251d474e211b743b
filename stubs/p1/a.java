// Stand-in for the "as listenable future" bridge: turns an async result into an a2.a.
package p1;

import java.util.concurrent.CompletableFuture;

public final class a {
    public static <V> a2.a<V> b(CompletableFuture<V> deferred) {
        a2.a<V> future = new a2.a<>();
        deferred.whenComplete((value, thrown) -> {
            if (thrown == null) {
                future.complete(value);
            } else {
                future.completeExceptionally(thrown);
            }
        });
        return future;
    }
}
