// Stand-in for the default strategy ThrowableSuppressor.createStrategy hands out.
package z2;

public class b_2 extends d_2 {
}
