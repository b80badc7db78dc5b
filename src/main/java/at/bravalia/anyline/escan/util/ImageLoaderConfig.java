/*
 * Sets up the Universal Image Loader singleton once, with default display options: memory and disk
 * caching, RGB_565 bitmaps, exact scaling, five threads and LIFO task order. The memory cache gets
 * a tenth of the maximum heap, capped at 16 MB.
 */
package at.bravalia.anyline.escan.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ImageLoaderConfig {
    private static final int MAX_MEMORY_CACHE_SIZE = 16; // upper limit of the memory cache in MB

    private static final int MAX_DISC_CACHE_COUNT = 200; // number of files to cache

    public static final void initialize(Context context) {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new SimpleBitmapDisplayer())
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration config;

        // maxMemory is in bytes; dividing by 1048576 gives whole megabytes.
        long heapLimit = Runtime.getRuntime().maxMemory() / 1048576L;
        // Example: a 128 MB heap gives 12.8, rounded to 13 MB; a 256 MB heap gives 25.6, which is
        // capped to 16 MB.
        int memCacheSizeMBs = (int) Math.round(Math.min(MAX_MEMORY_CACHE_SIZE, heapLimit / 10.0));

        config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .diskCacheFileCount(MAX_DISC_CACHE_COUNT)
                .memoryCacheExtraOptions(480, 320)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new FIFOLimitedMemoryCache(memCacheSizeMBs * 1024 * 1024))
                .threadPoolSize(5)
                .build();

        // The loader is initialized only once per process; later calls still build a
        // configuration, but the first one stays in place.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(config);
        }

    }
}
