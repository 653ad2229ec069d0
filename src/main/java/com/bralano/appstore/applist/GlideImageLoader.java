/*
 * Connects the banner library's image-loading hook to Glide. Each slide's path, of any kind Glide
 * can load, goes into its ImageView, which shows a loading drawable until the image arrives and an
 * error drawable if loading fails.
 */
package com.bralano.appstore.applist;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bralano.appstore.R;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图片加载器，用 Glide 加载
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .placeholder(R.drawable.loading)
                .error(R.drawable.icon_loaderror)
                .into(imageView);
    }
}
