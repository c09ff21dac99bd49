// Stand-in for the Audience Network SDK (com.facebook.ads): not the real ad service.
// A View whose height follows its AdSize; a load answers with no fill unless a test sets fill.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View implements Ad {
    public static boolean fill;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        int height = Math.round(adSize.getHeight() * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Does nothing here; the real SDK loads an ad.
     */
    public void loadAd() {
    }

    public void loadAd(LoadConfig config) {
        if (fill) {
            config.listener.onAdLoaded(this);
        } else {
            config.listener.onError(this, AdError.NO_FILL);
        }
    }

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void destroy() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public static class LoadConfig {
        AdListener listener;

        public LoadConfig withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return this;
        }
    }
}
