// Stand-in for androidx LinearLayoutManager (not served here): only the orientation, set by Q0.
package androidx.recyclerview.widget;

public class LinearLayoutManager {
    public int orientation = 1;

    public void Q0(int orientation) {
        this.orientation = orientation;
    }
}
