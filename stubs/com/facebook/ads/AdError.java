// Stand-in for the Audience Network SDK (com.facebook.ads): not the real ad service.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
