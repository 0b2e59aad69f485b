/*
 * In onCreate, records itself as the static context and configures two image libraries: Fresco
 * with a Java-only pipeline, and the Universal Image Loader with shared display options. Other
 * code reaches these through the static fields and getContext, so they hold values only after
 * onCreate has run.
 */
package com.zalrino.sunnytask.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalrino.sunnytasktea.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用: keeps the open activities, and sets up Fresco and the image loader.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate; getContext returns null before that.
     */
    private static MyApplication instance;
    /** 打开过的Activity, finished together by StringUtils.exitApplication */
    public List<Activity> activities = new ArrayList<Activity>();
    public static ImageLoader imageLoader;
    public static DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Java memory chunks and transcoder: no native image libraries are needed.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build();
        Fresco.initialize(this, config);

        // The shared loader is initialised once here, with the library's default configuration.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Shared display options: a placeholder while loading, another image for empty URIs and
        // failures, memory and disk caching, and RGB_565 bitmaps that take two bytes per pixel
        // instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.s_defult)
                .showImageForEmptyUri(R.drawable.defauft)
                .showImageOnFail(R.drawable.defauft)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static Context getContext() {
        return instance;
    }
}
