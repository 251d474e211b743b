// Stand-in for the listenable future the futures facades return: a CompletableFuture.
package a2;

import java.util.concurrent.CompletableFuture;

public class a<V> extends CompletableFuture<V> {
}
