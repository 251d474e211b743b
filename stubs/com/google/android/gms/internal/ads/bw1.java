// Stand-in for the coroutine builder "async": runs a block on the scope's executor, returns its future.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

import r1.f_2;

public class bw1 {
    public static <T> CompletableFuture<T> b(f_2 scope, Callable<T> block) {
        CompletableFuture<T> future = new CompletableFuture<>();
        scope.dispatcher.execute(() -> {
            try {
                future.complete(block.call());
            } catch (Throwable thrown) {
                future.completeExceptionally(thrown);
            }
        });
        return future;
    }
}
