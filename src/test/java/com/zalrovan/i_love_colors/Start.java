/*
 * Runs the app once under Robolectric without an IDE or build test task. main runs the single test
 * through JUnitCore, prints every failure trace and exits with 0 on success or 1 otherwise. The
 * test builds MainActivity, replays one page start and finish, and confirms that the loaded page
 * is in the assets. It then prints the spinner, WebView and banner state.
 */
package com.zalrovan.i_love_colors;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: runs the app in Robolectric, its host here, and prints what the screen then holds. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        // runClasses honours @RunWith, so the Robolectric runner sets up the Android environment.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        String url = webView.getUrl();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The shadow WebView never calls its client, so the page start and finish are replayed by
        // hand in that order.
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        String page = url.replaceAll("^file:///android_asset/|\\?.*$", "");
        // Throws if the page is missing, failing the run before anything prints.
        activity.getAssets().open(page).close();
        ViewGroup banner = activity.findViewById(R.id.FBANNER);
        System.out.println("Page loaded: " + url + " (" + page + " is in the app's assets)");
        System.out.println("Spinner showing: " + (activity.findViewById(R.id.progressBar1).getVisibility() == View.VISIBLE));
        System.out.println("WebView showing: " + (webView.getVisibility() == View.VISIBLE));
        System.out.println("Banner: " + banner.getChildCount() + " ad view, " + banner.getChildAt(0).getLayoutParams().height + " px high");
    }
}
