// Stand-in for the measurement web trigger registration request; its futures call is not implemented.
package x;

public class e_2 {
}
