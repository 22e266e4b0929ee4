/*
 * Keeps the fade rules of TransitionBitmapDisplayer but draws the loaded bitmap as a circle, using
 * the library's CircleDrawable.
 */
package evvirel.commons.ui.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * TransitionBitmapDisplayer that shows the image cut to a circle.
 */
public class TransitionCircleBitmapDisplayer extends TransitionBitmapDisplayer {

    public TransitionCircleBitmapDisplayer(int placeholderId, int durationMillis, boolean animateFromNetwork,
            boolean animateFromDisk, boolean animateFromMemory) {
        super(placeholderId, durationMillis, animateFromNetwork, animateFromDisk, animateFromMemory);
    }

    @Override
    protected Drawable createDrawable(Bitmap bitmap, View view) {
        // The view argument is ignored; the circle drawable is built from the bitmap alone.
        return new CircleBitmapDisplayer.CircleDrawable(bitmap, null, 0);
    }
}
