/*
 * Caches drawables lazily by number. The first request for a number loads Constants.IMAGES[number]
 * from resources, and later requests return the same Drawable object, so its state is shared by
 * every user.
 */
package engine;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import config.Constants;

/** Loads each numbered image (Constants.IMAGES) once and keeps it. */
public final class ImageCache {
    private final Resources resources;
    private final SparseArray<Drawable> drawables = new SparseArray<>();

    public ImageCache(Resources resources) {
        this.resources = resources;
    }

    public final Drawable getDrawable(int number) {
        Drawable drawable = drawables.get(number);
        if (drawable == null) {
            // A number outside 0 to 33 throws ArrayIndexOutOfBoundsException. A slot that was
            // never filled holds 0, which Resources rejects.
            drawable = resources.getDrawable(Constants.IMAGES[number], null);
            drawables.put(number, drawable);
        }
        return drawable;
    }
}
