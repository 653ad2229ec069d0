// Stand-in for the Banner 1.4 library (no registry serves it).
package com.youth.banner;

import android.view.View;

/**
 * The animation from one banner image to the next.
 */
public abstract class Transformer {
    /** The shown image shrinks away while the next one grows in its place. */
    public static final Transformer ScaleInOut = new Transformer() {
        @Override
        void transform(final View out, View in) {
            out.animate().scaleX(0f).scaleY(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    out.setVisibility(View.INVISIBLE);
                }
            }).start();
            in.setScaleX(0f);
            in.setScaleY(0f);
            in.setVisibility(View.VISIBLE);
            in.animate().scaleX(1f).scaleY(1f).start();
        }
    };

    abstract void transform(View out, View in);
}
