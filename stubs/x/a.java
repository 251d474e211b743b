// Stand-in for the measurement deletion request; its futures call is not implemented.
package x;

public class a {
}
