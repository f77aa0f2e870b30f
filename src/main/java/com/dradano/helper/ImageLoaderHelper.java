/*
 * Sets up the Universal Image Loader singleton and hands out preset display options. init must run
 * before images load: it pairs a weak-reference memory cache with a disk cache in the given
 * folder, named through FileUtils.getImageUriFileName. getOptons maps one of four int constants to
 * built options. The icon and background presets add a placeholder drawable for the loading,
 * empty-URI and failure states.
 */
package com.dradano.helper;

import android.content.Context;

import com.dradano.R;
import com.dradano.util.FileUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class ImageLoaderHelper {


    /**
     * Keys for getOptons; any other value matches no case and yields null.
     */
    public static final int options_default = 0;
    public static final int options_ic = 1;
    public static final int options_image_bg = 2;
    public static final int options_image_gallery = 3;


    /**
     * The disk cache has no size cap, so cached files in the given folder are never evicted by
     * this configuration.
     */
    public static void init(Context context, File file) {

        //配置初始化
        ImageLoaderConfiguration config
                = new ImageLoaderConfiguration.Builder(context)
                .memoryCache(new WeakMemoryCache())
                .diskCache(new UnlimitedDiscCache(file, null, new LoadFilePath()))
                .build();

        // ImageLoader is a process-wide singleton, so this configuration applies to every later
        // load in the app.
        ImageLoader.getInstance().init(config);
    }

    public static DisplayImageOptions getOptons(int options_type) {
        DisplayImageOptions options = null;
        switch (options_type) {
            case options_default:
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .build();
                break;
            case options_ic:
                options = new DisplayImageOptions.Builder()
                        .showStubImage(R.drawable.bt_mine_logo)
                        .showImageForEmptyUri(R.drawable.bt_mine_logo)
                        .showImageOnFail(R.drawable.bt_mine_logo)
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .build();
                break;
            case options_image_bg:
                options = new DisplayImageOptions.Builder()
                        .showStubImage(R.drawable.bg_image_shape)
                        .showImageForEmptyUri(R.drawable.bg_image_shape)
                        .showImageOnFail(R.drawable.bg_image_shape)
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .build();
                break;
            // The gallery preset equals the default one: memory and disk caching with no
            // placeholder images.
            case options_image_gallery:
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .build();
                break;
        }
        return options;
    }


    /**
     * Delegates disk-cache naming to FileUtils.getImageUriFileName, so the file name for a URI
     * depends entirely on that method.
     */
    public static class LoadFilePath implements FileNameGenerator {
        @Override
        public String generate(String imageUri) {
            return FileUtils.getImageUriFileName(imageUri);
        }
    }
}
