// Stand-in for a request handed to RequestHandler.execute.
package y;

public class a {
}
