// Stand-in for androidx LinearLayoutManager (not served here): only the orientation.
package androidx.recyclerview.widget;

public class LinearLayoutManager {
    public int orientation = 1;

    /**
     * Any value is kept here, while androidx throws IllegalArgumentException unless the value is
     * HORIZONTAL or VERTICAL.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
