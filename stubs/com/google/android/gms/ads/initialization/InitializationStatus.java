// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): not the real ad service.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
