// Stand-in for the Audience Network SDK (com.facebook.ads): not the real ad service.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing here, unlike the real SDK, which initializes itself.
     */
    public static void initialize(Context context) {
    }
}
