// Stand-in for VectorChildFinder (com.devs.vectorchildfinder), which is not served here. It reads a
// vector drawable resource, shows it in the given ImageView and finds its paths by name, so a caller
// can colour one (see VectorDrawableCompat beside it).
package com.devs.vectorchildfinder;

import android.content.Context;
import android.widget.ImageView;

public class VectorChildFinder {

    private final VectorDrawableCompat drawable;

    public VectorChildFinder(Context context, int vectorRes, ImageView imageView) {
        drawable = VectorDrawableCompat.inflate(context, vectorRes);
        imageView.setImageDrawable(drawable);
    }

    /** Returns the path with that android:name, or null when the drawable has none. */
    public VectorDrawableCompat.VFullPath findPathByName(String name) {
        return drawable.findPath(name);
    }
}
