/*
 * Contract for an application object that builds the Universal Image Loader configuration.
 */
package com.android.ui.sdk.common;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public interface IApplication {
    public ImageLoaderConfiguration initImageLoader();
}
