// Stand-in for the strategy type ThrowableSuppressor.createStrategy hands out; nothing of it is called.
package z2;

public abstract class d_2 {
}
