/*
 * Configures Glide at startup. It makes sure the picture directory from StoragePaths exists and
 * puts a 30 MiB (31,457,280-byte) LRU disk cache there. It sizes the LRU memory cache with
 * MemorySizeCalculator at two screens' worth of pixels.
 */
package com.sylanex.app.mall.utils;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.sylanex.app.mall.appsys.StoragePaths;

import java.io.File;

public final class MyGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        try {
            File dir = new File(StoragePaths.picsDir);
            // mkdir creates only the last directory level. Any exception is printed and setup
            // continues.
            if(!dir.exists()){
                dir.mkdir();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Set size/location of disk cache.
        builder.setDiskCache(new DiskLruCacheFactory(StoragePaths.picsDir, 30 * 1024 * 1024));

        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(2.0f).build();

        builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()));
    }
}
