// Stand-in for RoundedFadeInBitmapDisplayer (not in universal-image-loader 1.9.5): UIL's own RoundedDrawable, faded in with FadeInBitmapDisplayer.animate for the chosen sources.
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class RoundedFadeInBitmapDisplayer implements BitmapDisplayer {
    private final int cornerRadius;
    private final int durationMillis;
    private final boolean animateFromNetwork;
    private final boolean animateFromDisk;
    private final boolean animateFromMemory;

    public RoundedFadeInBitmapDisplayer(int cornerRadiusPixels, int durationMillis, boolean animateFromNetwork,
            boolean animateFromDisk, boolean animateFromMemory) {
        this.cornerRadius = cornerRadiusPixels;
        this.durationMillis = durationMillis;
        this.animateFromNetwork = animateFromNetwork;
        this.animateFromDisk = animateFromDisk;
        this.animateFromMemory = animateFromMemory;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageDrawable(new RoundedBitmapDisplayer.RoundedDrawable(bitmap, cornerRadius, 0));
        if ((animateFromNetwork && loadedFrom == LoadedFrom.NETWORK)
                || (animateFromDisk && loadedFrom == LoadedFrom.DISC_CACHE)
                || (animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
            FadeInBitmapDisplayer.animate(imageAware.getWrappedView(), durationMillis);
        }
    }
}
