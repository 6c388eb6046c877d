/*
 * Wraps Universal Image Loader's global ImageLoader in a singleton made on first use, whose
 * constructor sets the loader up with default settings.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The one image loader of the SDK, made on first use.
 */
public class ImageLoaderManager {
    private static ImageLoaderManager instance;

    private ImageLoaderManager(Context context) {
        // If the loader was already set up, that setup is left in place.
        if (!ImageLoader.getInstance().isInited()) {
            // The application context is used, so the loader holds on to no activity.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /**
     * synchronized so two threads can't both build it; only the context from the first call is
     * ever used.
     */
    public static synchronized ImageLoaderManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderManager(context);
        }
        return instance;
    }

    /** Loads the image at url into the view; call it on the main thread. */
    public void displayImage(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view);
    }
}
