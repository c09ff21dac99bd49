/*
 * Drives MainActivity under Robolectric and checks it from the outside. Each test builds a fresh
 * activity through start(). It reaches the WebView, its WebViewClient and the JavaScript bridge
 * named "Iamthat" through the helper methods, then asserts on URLs, visibility, started intents
 * and the activity's ad fields. RecordingWebView is installed by @Config and keeps every evaluated
 * script, so tests can read the newest one or two. Whether ads fill is set by the static fill
 * flags on the three ad classes. noFill resets them after each test, and tests that restart the
 * activity partway through call it by hand.
 */
package com.zalrovan.i_love_colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.RecordingWebView.class)
public class MainActivityTest {
    /**
     * Launch URL without a query; a first launch adds "?loadyes=loadyes" to it.
     */
    private static final String HOME = "file:///android_asset/index.html";

    /** ShadowWebView keeps only the last evaluated script; this one keeps them all. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Scripts in call order, so index size() - 1 is the newest and size() - 2 the one before
         * it.
         */
        final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Calling super keeps getLastEvaluatedJavascript() working, which the pause test
            // reads.
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * Kept so tests can drive the lifecycle (pause, resume, destroy); each start() replaces it.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        // setup() runs create, start, postCreate, resume and visible, so the page load and the
        // banner are in place on return.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    private static RecordingWebView recorder(MainActivity activity) {
        // Shadow.extract yields a RecordingWebView only because @Config installs it as the shadow
        // for WebView.
        return Shadow.extract(webView(activity));
    }

    private static WebViewClient client(MainActivity activity) {
        return shadowOf(webView(activity)).getWebViewClient();
    }

    private static MainActivity.WebAppInterface bridge(MainActivity activity) {
        // Returns whatever object the activity registered under "Iamthat", cast to its bridge
        // class.
        return (MainActivity.WebAppInterface) shadowOf(webView(activity)).getJavascriptInterface("Iamthat");
    }

    @After
    public void noFill() {
        // The fill flags are static and outlive the activity, so a true left here would fill ads
        // in the next test.
        AdView.fill = false;
        com.facebook.ads.InterstitialAd.fill = false;
        InterstitialAd.fill = false;
    }

    @Test
    public void launchLoadsHomeWithTheBridgeAndTheBanner() throws Exception {
        MainActivity activity = start();
        WebView webView = webView(activity);
        assertEquals(HOME + "?loadyes=loadyes", webView.getUrl());
        // open() throws if index.html is not in the assets, so this also proves the home page
        // exists.
        activity.getAssets().open("index.html").close();
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(bridge(activity));
        ViewGroup banner = activity.findViewById(R.id.FBANNER);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // getPreferences() stores under the activity's class name, so clearing firstTime here
        // makes the next start() act as a later launch and load HOME with no query; commit()
        // writes before start() reads.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
                .edit().putBoolean("firstTime", false).commit();
        assertEquals(HOME, webView(start()).getUrl());
    }

    @Test
    public void outsideLinksLeaveTheAppAndPagesStay() {
        MainActivity activity = start();
        WebViewClient client = client(activity);
        // Both a web link and a mailto link leave through an ACTION_VIEW intent carrying the same
        // URL.
        for (String url : new String[] {"https://example.org/", "mailto:someone@example.org"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView(activity), url));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        // Asset pages return false, so the WebView loads them itself and no intent starts.
        assertFalse(client.shouldOverrideUrlLoading(webView(activity), "file:///android_asset/about.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With no app to open a link, the app stays up.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView(activity), "mailto:someone@example.org"));
    }

    @Test
    public void pagesGetTheirScripts() {
        MainActivity activity = start();
        WebView webView = webView(activity);
        List<String> scripts = recorder(activity).scripts;
        String puzzle = "file:///android_asset/puzzle.html#radial2";
        webView.loadUrl(puzzle);
        // The first page start hides the WebView and injects the helper functions as the newest
        // script.
        client(activity).onPageStarted(webView, puzzle, null);
        assertEquals(View.INVISIBLE, webView.getVisibility());
        String helpers = scripts.get(scripts.size() - 1);
        assertTrue(helpers.contains("function droidpage()") && helpers.contains("function nofacerevel()")
                && helpers.contains("function artificialrevel()"));

        // Finishing shows the WebView, hides the spinner and clears firstTime. It then evaluates
        // two scripts: the puzzle render, followed by one that mentions adn.php.
        client(activity).onPageFinished(webView, puzzle);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertFalse(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("firstTime", true));
        assertTrue(scripts.get(scripts.size() - 2).contains("renderPuzzle(gameState.shuffledPuzzle, false)"));
        assertTrue(scripts.get(scripts.size() - 1).contains("adn.php"));

        // After a page has finished once, a new start no longer hides the WebView.
        client(activity).onPageStarted(webView, puzzle, null);
        assertEquals(View.VISIBLE, webView.getVisibility());

        String about = "file:///android_asset/about.html";
        webView.loadUrl(about);
        client(activity).onPageFinished(webView, about);
        // The about page gets a different second-to-last script from the puzzle page.
        assertTrue(scripts.get(scripts.size() - 2).contains("$(\"#targeted\").html(data)"));
    }

    @Test
    public void pageLoadErrorGoesHomeAndSubresourceErrorStays() {
        MainActivity activity = start();
        String missing = "file:///android_asset/missing.html";
        webView(activity).loadUrl(missing);
        // A subresource error leaves the page in place; only a main-frame error below sends the
        // WebView to HOME.
        client(activity).onReceivedError(webView(activity), request(false), null);
        assertEquals(missing, webView(activity).getUrl());
        client(activity).onReceivedError(webView(activity), request(true), null);
        assertEquals(HOME, webView(activity).getUrl());
    }

    private static WebResourceRequest request(boolean mainFrame) {
        // Every call on the proxy answers mainFrame, and that is the value the client reads from
        // isForMainFrame().
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void shareOffersTheStoreLink() {
        MainActivity activity = start();
        // Called directly, just as page JavaScript would call it through the bridge.
        bridge(activity).shareit();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertNotNull(send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + activity.getPackageName()));
    }

    @Test
    public void bannerSizeFollowsScreenWidth() {
        // Pairs of width in dp and expected banner height. Under mdpi the density is 1, so
        // AdView's round(height * density) gives px equal to dp. 800 gives 50, 801 gives 90 and
        // 1536 gives 250, so the step up comes after 800.
        int[][] widthsAndHeights = {{800, 50}, {801, 90}, {1536, 250}};
        for (int[] widthAndHeight : widthsAndHeights) {
            // Qualifiers persist, so each pass must set its own width before building a new
            // activity.
            RuntimeEnvironment.setQualifiers("w" + widthAndHeight[0] + "dp-mdpi");
            ViewGroup banner = start().findViewById(R.id.FBANNER);
            assertEquals(widthAndHeight[1], banner.getChildAt(0).getLayoutParams().height);
        }
    }

    @Test
    public void unfilledBannerFallsBackToFanThenAdMob() {
        // Only AdMob fills. The banner's no-fill error leads to a FAN interstitial request that
        // also fails but leaves its object set, and then to a loaded AdMob interstitial.
        InterstitialAd.fill = true;
        MainActivity activity = start();
        assertNotNull(ReflectionHelpers.getField(activity, "interstitialAd"));
        assertNotNull(ReflectionHelpers.getField(activity, "mInterstitialAd"));
    }

    @Test
    public void showAdFromJsShowsWhatFilled() {
        InterstitialAd.fill = true;
        MainActivity activity = start();
        Object shown = ReflectionHelpers.getField(activity, "mInterstitialAd");
        // Clearing the FAN field forces showAdFromJs onto the AdMob path.
        ReflectionHelpers.setField(activity, "interstitialAd", null);
        bridge(activity).showAdFromJs();
        // Dismissed, it loads the banner again, whose error asks for the FAN interstitial, then a new AdMob one.
        assertNotNull(ReflectionHelpers.getField(activity, "interstitialAd"));
        assertNotSame(shown, ReflectionHelpers.getField(activity, "mInterstitialAd"));

        // Reset by hand, since this test restarts the activity with different fill settings.
        noFill();
        // Only the FAN interstitial fills; once shown and dismissed, the activity drops it and the
        // field becomes null.
        com.facebook.ads.InterstitialAd.fill = true;
        activity = start();
        bridge(activity).showAdFromJs();
        assertNull(ReflectionHelpers.getField(activity, "interstitialAd"));

        noFill();
        activity = start();
        // Nothing fills. The FAN object exists but is not loaded, so showing it does nothing and
        // the same object stays.
        Object unfilled = ReflectionHelpers.getField(activity, "interstitialAd");
        bridge(activity).showAdFromJs();
        assertSame(unfilled, ReflectionHelpers.getField(activity, "interstitialAd"));
    }

    @Test
    public void pauseStopsTheMusicAndResumeHidesTheBars() {
        MainActivity activity = start();
        controller.pause();
        // Pausing runs script that pauses the page element 'player2'.
        assertEquals("javascript:document.getElementById('player2').pause();",
                shadowOf(webView(activity)).getLastEvaluatedJavascript());
        View decor = activity.getWindow().getDecorView();
        // Clearing the flags first proves that resume() is what sets them.
        decor.setSystemUiVisibility(0);
        controller.resume();
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The mask ignores any other flags the activity or the framework may add.
        assertEquals(flags, decor.getSystemUiVisibility() & flags);
    }

    @Test
    public void backGoesBackInTheWebViewThenLeaves() {
        MainActivity activity = start();
        ShadowWebView webView = shadowOf(webView(activity));
        // While the WebView can go back, Back calls goBack() once and the activity stays open.
        webView.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        webView.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyReleasesTheBanner() {
        MainActivity activity = start();
        // Destroying removes the ad view from the FBANNER container, leaving it empty.
        controller.pause().stop().destroy();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.FBANNER)).getChildCount());
    }
}
