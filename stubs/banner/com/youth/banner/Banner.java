// Stand-in for the Banner 1.4 library (no registry serves it).
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.List;

/**
 * Shows its images one at a time, each loaded through the ImageLoader, and turns to the next one
 * every delay time with the chosen Transformer.
 */
public class Banner extends FrameLayout {
    private ImageLoader imageLoader;
    private Transformer transformer = Transformer.ScaleInOut;
    private List<?> images;
    private int delayTime = 2000;
    private int current;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int next = (current + 1) % getChildCount();
            transformer.transform(getChildAt(current), getChildAt(next));
            current = next;
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerAnimation(Transformer transformer) {
        this.transformer = transformer;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /**
     * Here the images are ImageViews stacked in a FrameLayout and shown one at a time, with no
     * ViewPager, swiping, indicator or titles, which the Banner library builds its carousel from.
     */
    public Banner start() {
        removeCallbacks(turn);
        removeAllViews();
        current = 0;
        for (Object path : images) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setVisibility(getChildCount() == 0 ? View.VISIBLE : View.INVISIBLE);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), path, imageView);
        }
        if (getChildCount() > 1) {
            postDelayed(turn, delayTime);
        }
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
