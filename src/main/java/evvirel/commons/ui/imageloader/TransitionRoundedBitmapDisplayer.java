/*
 * Keeps the fade rules of TransitionBitmapDisplayer but draws the loaded bitmap with rounded
 * corners through the library's RoundedDrawable. The corner radius and margin are fixed at
 * construction.
 */
package evvirel.commons.ui.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * TransitionBitmapDisplayer that shows the image with rounded corners.
 */
public class TransitionRoundedBitmapDisplayer extends TransitionBitmapDisplayer {
    /**
     * Passed unchanged to RoundedDrawable for each image displayed.
     */
    private final int cornerRadius;
    private final int margin;

    public TransitionRoundedBitmapDisplayer(int placeholderId, int durationMillis, boolean animateFromNetwork,
            boolean animateFromDisk, boolean animateFromMemory, int cornerRadius, int margin) {
        super(placeholderId, durationMillis, animateFromNetwork, animateFromDisk, animateFromMemory);
        this.cornerRadius = cornerRadius;
        this.margin = margin;
    }

    @Override
    protected Drawable createDrawable(Bitmap bitmap, View view) {
        // The view argument is ignored here.
        return new RoundedBitmapDisplayer.RoundedDrawable(bitmap, cornerRadius, margin);
    }
}
