/*
 * Fades in an image the first time its URI finishes loading and shows later loads of the same URI
 * without animation. Shown URIs are recorded in a static synchronized list, so the first-display
 * check is shared across all listener instances.
 */
package com.mitevex.train.sdjnts.player;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PolyvAnimateFirstDisplayListener extends SimpleImageLoadingListener {

    /**
     * Gains one entry for each distinct URI and is not cleared here.
     */
    public static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
    boolean cacheFound;

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap is skipped. The view is cast to ImageView, so this listener only works
        // with ImageView targets.
        if (loadedImage != null) {
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (firstDisplay) {
                // Fades the image in over 500 ms, then records the URI so later loads skip the
                // animation.
                FadeInBitmapDisplayer.animate(imageView, 500);
                displayedImages.add(imageUri);
            }
        }
    }

}
