// Stand-in for the measurement web source registration request; its futures call is not implemented.
package x;

public class d_2 {
}
