/*
 * Shows a Universal Image Loader bitmap in its target. When the load source matches an enabled
 * flag, the placeholder drawable resource cross-fades into the image. createDrawable builds the
 * final drawable and is the hook subclasses override to change the image's shape. display chooses
 * between the animated path and the direct one.
 */
package evvirel.commons.ui.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Cross-fades from the placeholder picture to the loaded image, for the sources chosen by the
 * animate flags; from other sources the image is shown at once.
 */
public class TransitionBitmapDisplayer implements BitmapDisplayer {
    /**
     * Drawable resource shown at the start of the fade; 0 turns animation off for every source.
     */
    private final int placeholderId;
    /**
     * Length of the cross-fade in milliseconds.
     */
    private final int durationMillis;
    private final boolean animateFromNetwork;
    private final boolean animateFromDisk;
    private final boolean animateFromMemory;

    public TransitionBitmapDisplayer(int placeholderId, int durationMillis, boolean animateFromNetwork,
            boolean animateFromDisk, boolean animateFromMemory) {
        this.placeholderId = placeholderId;
        this.durationMillis = durationMillis;
        this.animateFromNetwork = animateFromNetwork;
        this.animateFromDisk = animateFromDisk;
        this.animateFromMemory = animateFromMemory;
    }

    /** The drawable that shows the loaded bitmap. */
    protected Drawable createDrawable(Bitmap bitmap, View view) {
        // Without a wrapped view the drawable is created with null Resources.
        return new BitmapDrawable(view == null ? null : view.getResources(), bitmap);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        View view = imageAware.getWrappedView();
        Drawable image = createDrawable(bitmap, view);
        // With flags (true, false, false), for example, a network load fades in, while a
        // disk-cache or memory-cache hit is set at once.
        boolean animate = (animateFromNetwork && loadedFrom == LoadedFrom.NETWORK)
                || (animateFromDisk && loadedFrom == LoadedFrom.DISC_CACHE)
                || (animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE);
        // The placeholder is loaded through the view's resources. A null view or a placeholder id
        // of 0 therefore takes the direct path even when animate is true.
        if (animate && view != null && placeholderId != 0) {
            TransitionDrawable transition = new TransitionDrawable(
                    new Drawable[] { view.getResources().getDrawable(placeholderId), image });
            // Cross-fading makes the placeholder fade out while the image fades in, instead of the
            // image being drawn over an opaque placeholder.
            transition.setCrossFadeEnabled(true);
            imageAware.setImageDrawable(transition);
            // Started after being set on the target, so the target's view draws the animation from
            // its first frame.
            transition.startTransition(durationMillis);
        } else {
            imageAware.setImageDrawable(image);
        }
    }
}
