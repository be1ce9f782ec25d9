/*
 * Returns the Universal-Image-Loader singleton and initializes it with the default configuration
 * on the first call.
 */
package com.dradera.mobile.core.image;

import com.dradera.mobile.core.app.DraderaCoreApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * App 的图片加载器（Universal-Image-Loader），首次使用时配置
 */
public class HImageLoader {

    /**
     * synchronized keeps two threads from both running init. Needs DraderaCoreApplication.CONTEXT,
     * so onCreate must have run.
     */
    public static synchronized ImageLoader getInstance() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(DraderaCoreApplication.CONTEXT));
        }
        return loader;
    }
}
