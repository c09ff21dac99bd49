/*
 * Hosts a full-screen WebView game whose pages come from the app's bundled assets, with banner and
 * interstitial ads from the Facebook Audience Network and Google Mobile Ads libraries around it.
 * onCreate sets up the WebView, a JavaScript bridge named Iamthat and both ad SDKs, then loads the
 * start page, adding an extra query when the firstTime preference is still unset.
 * CustomWebViewClient handles every page: it hides the view during the first load, injects jQuery
 * scripts when the URL contains "puzzle" or "about", and calls watchshow after each load. Ads form
 * a callback chain: a failed banner loads an Audience Network interstitial, whose dismissal or
 * error loads an AdMob one, whose dismissal reloads the banner. Page script shows an interstitial
 * through the bridge.
 */
package com.zalrovan.i_love_colors;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Single activity of the app; every page change happens inside one WebView, so back navigation,
 * pausing and teardown all act on that view.
 */
public class MainActivity extends AppCompatActivity
{
    private WebView webview;
    /**
     * Loading indicator from the layout; it is set to GONE on every finished page and never made
     * visible again here, so it only covers the first load.
     */
    private ProgressBar spinner;
    /**
     * Read by onPageStarted: while it is "show", each started page is made INVISIBLE.
     * onPageFinished switches it to "hide", so only the first load is hidden behind the spinner.
     */
    String ShowOrHideWebViewInitialUse = "show";
    /**
     * Audience Network banner; created once in loadFanBanner, reused on later calls and destroyed
     * in onDestroy.
     */
    private AdView FAdView;
    /**
     * Audience Network interstitial; null is what lets loadFanInterstitial build a new one.
     */
    private InterstitialAd interstitialAd;

    private com.google.android.gms.ads.AdView mAdView;
    public static final String FAN_AD_ID = "YOUR_FAN_BANNER_PLACEMENT_ID";
    /**
     * AdMob interstitial held between load and show; set back to null once shown or when loading
     * fails. displayLoadedAd prefers it over the Audience Network one.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;

    /**
     * Start page with the loadyes query, loaded only when isItFirstTime reports a first run.
     */
    String FirstExec = "file:///android_asset/index.html?loadyes=loadyes";
    /**
     * Plain start page used on later launches and as the recovery page after a main-frame load
     * error.
     */
    String SecondExec = "file:///android_asset/index.html";
    /**
     * Activity-private preferences holding the firstTime flag; the editor is shared by
     * isItFirstTime and onPageFinished.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // System UI flags are applied before the content view is set; onResume applies them again.
        hidebar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both ad SDKs are initialised before loadFanBanner requests its first ad; the AdMob
        // completion callback is empty, so nothing waits for it.
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        loadFanBanner();

        webview = findViewById(R.id.webView);
        spinner = findViewById(R.id.progressBar1);
        // Routes link clicks, page start and finish, and load errors through CustomWebViewClient
        // below.
        webview.setWebViewClient(new CustomWebViewClient());
        webview.getSettings().setUserAgentString("android-app");
        // JavaScript is needed both for the injected scripts and for the bridge added next.
        webview.getSettings().setJavaScriptEnabled(true);

        // Exposes showAdFromJs and shareit to page script as methods of the global object Iamthat.
        webview.addJavascriptInterface(new WebAppInterface(this), "Iamthat");

        // DOM storage backs the localStorage key ulevel that the injected puzzle script reads.
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAllowContentAccess(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.setOverScrollMode(View.OVER_SCROLL_NEVER);

        sharedPreferences = getPreferences(MODE_PRIVATE);
        sharedEditor = sharedPreferences.edit();
        // isItFirstTime also clears the flag, so only one launch takes the first branch; every
        // later launch loads SecondExec.
        if (isItFirstTime()) {
           webview.loadUrl(FirstExec);
        }else{
            webview.loadUrl(SecondExec);
        }

        // Consuming long clicks by returning true, together with the two calls below, keeps the
        // WebView's default long-press handling and its vibration from running.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webview.setLongClickable(false);
        webview.setHapticFeedbackEnabled(false);
        // Caching is turned off and the existing cache cleared on every create, so asset pages and
        // remote scripts are fetched afresh.
        webview.getSettings().setAppCacheEnabled(false);
        webview.clearCache(true);
    }


    /**
     * Per-page hooks; being an inner class, it reads and writes the activity's fields directly.
     */
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Check if Url contains https or mailto such as if we clicked link in html page
            if (url.contains("https") || url.contains("mailto")) {
                // Launch another Activity that handles URLs
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device opens this link: stay on the page
                }
                return true;
            }else{
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView webview, String url, Bitmap favicon) {


            if(ShowOrHideWebViewInitialUse.equals("show"))  {webview.setVisibility(View.INVISIBLE);}


            // The WebView's current URL, not the url argument, decides which page-specific script
            // runs.
            String URLCheck = webview.getUrl();
                 if (URLCheck.contains("puzzle")) {
  // Defines three global page functions: droidpage reloads the page, nofacerevel fetches a remote
  // script with one retry on failure, and artificialrevel replaces the game area with an offline
  // message and a Refresh button calling droidpage, then reloads after 10000 ms.
  String puzzleHelpers = "javascript:" +
          "function droidpage(){\n" +
          "  location.reload();\n" +
          "}function nofacerevel(){\n" +
          "  $.getScript( \"https://colors-game.example/ilc/hiddenfile.php\", function( data, textStatus, jqxhr ) {\n" +
          "    }).fail(function() {\n" +
          "        $.getScript( \"https://colors-game.example/ilc/hiddenfile.php\", function( data, textStatus, jqxhr ) {\n" +
          "        });\n" +
          "    }); \n" +
          "}function artificialrevel(){\n" +
          "  $(\"dt.watchview\").hide();\n" +
          "    $('body').css({'background':'none'});\n" +
          "    $('.container').hide();\n" +
          "    $( \".game-container\" ).html(\"<main class='game-container nonet'><h1 class='ckinternet'>No Internet Connectivty</h1><button onclick='droidpage()''>Refresh Now</button></main>\");\n" +
          "    setTimeout(function() {\n" +
          "      location.reload();\n" +
          "    }, 10000);\n" +
          "}";

                  // evaluateJavascript exists from API 19 (KITKAT); older versions run the same
                  // javascript: string through loadUrl.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                      webview.evaluateJavascript(puzzleHelpers, null);
                  } else {
                      webview.loadUrl(puzzleHelpers);
                  }
              }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // From here on onPageStarted no longer hides the view.
            ShowOrHideWebViewInitialUse = "hide";
            spinner.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
            // Writes the first-run flag after any page finishes; isItFirstTime has already set it
            // false, so this keeps it false.
            sharedEditor.putBoolean("firstTime", false);
            sharedEditor.commit();
            // Same substring routing as onPageStarted: about pages get the contributor loader and
            // puzzle pages the game script. A URL containing both words gets both.
            String URLCheck = webview.getUrl();
            if (URLCheck.contains("about")) {
                // On document ready: if online, loads HTML into #targeted with one retry on
                // failure, otherwise empties it; sends .share and .colorshome clicks back to
                // index.html; and starts endless hue-rotate animations on #boxv, 5500 ms per
                // cycle, and on #backgroundtop, 2000 ms and reversed.
                String contributors = "javascript:"+
                        "$( document ).ready(function() {\n"+
                        "  var status = navigator.onLine;\n"+
                        "  if (status) {\n"+
                        "    $.get(\"https://colors-game.example/ilc/ilovecolours.php\").done(function (data) {\n"+
                        "      $(\"#targeted\").html(data);\n"+
                        "    }).fail(function() {\n"+
                        "        $.get(\"https://colors-game.example/ilc/ilovecolours.php\").done(function (data) {\n"+
                        "            $(\"#targeted\").html(data);\n"+
                        "        });\n"+
                        "    });\n"+
                        "  } else {\n"+
                        "    $( \"#targeted\" ).text(\"\");\n"+
                        "  }\n"+
                        "  $(\".share, .colorshome\").click(function(){window.location=\"index.html\"});\n"+
                        "  document.getElementById(\"boxv\").animate({ filter: ['hue-rotate(0deg)', 'hue-rotate(360deg)']},{ duration: 5500, iterations: Infinity });\n" +
                        "  document.getElementById(\"backgroundtop\").animate({ filter: ['hue-rotate(360deg)', 'hue-rotate(0deg)']},{ duration: 2000, iterations: Infinity });\n"+
                        "});";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webview.evaluateJavascript(contributors, null);
                } else {
                    webview.loadUrl(contributors);
                }

            }
            // The level comes from the URL hash: for #radial3 cklevel is "radial3", the label
            // reads "Level - 3" and the type name shown is "radial". The bare names radial,
            // gradient, circle and palette show no level number.
            if (URLCheck.contains("puzzle")) {

                // Relies on getPuzzles, gameState, gameContainer and the fade and spin helpers
                // being defined by the page. shuffleTiles swaps each slot, from the end down, with
                // a random earlier one, then swaps each tile listed in fixedTiles back to its
                // original index. The solved board shows frozen as a preview, is copied into
                // .containerview at 1000 ms, spun out at 3000 ms and replaced at 3900 ms by the
                // shuffled board, where Sortable calls checkForWin after each swap. Each tile's
                // data-position is its index on the solved board.
                String puzzleScript = "javascript:"+
                        "cklevel = window.location.hash.slice(1);\n" +
                        "checkleveall = localStorage.getItem(\"ulevel\");\n" +
                        "\n" +
                        "userlevcomplete = \"[\"+checkleveall+\"]\";\n" +
                        "var setlevelall = ['radial','gradient','circle','palette','radial2','gradient2','circle2','palette2','radial3','gradient3','circle3','palette3','radial4','gradient4','circle4','palette4','radial5','gradient5','circle5','palette5','radial6','gradient6','circle6','palette6','radial7','gradient7','circle7','palette7','radial8','gradient8','circle8','palette8','radial9','gradient9','circle9','palette9','radial10','gradient10','circle10','palette10','radial11','gradient11','circle11','palette11','radial12','gradient12','circle12','palette12','radial13','gradient13','circle13','palette13','radial14','gradient14','circle14','palette14'\n" +
                        "];\n" +
                        "var difference = setlevelall.filter(function(obj) { return userlevcomplete.indexOf(obj) == -1; });\n" +
                        "\n" +
                        "var curhashis = window.location.hash;\n" +
                        "if(cklevel!=\"radial\" && cklevel!=\"gradient\" && cklevel!=\"circle\" && cklevel!=\"palette\"){\n" +
                        "  var number = parseInt(cklevel.match(/[0-9]+/)[0], 10);\n" +
                        "  $(\".currentlevel\").text(\"Level - \"+number);\n" +
                        "}\n" +
                        "\n" +
                        "questionText = cklevel.replace(/[0-9]/g, '');\n" +
                        "$(\".gametypename\").html(questionText);\n" +
                        "$(\".gametypename\").addClass(questionText);"+
                        "function shuffleTiles(object) {\n" +
                        "  let newShuffledObject = object\n" +
                        "  console.log(newShuffledObject.gridSize);\n" +
                        "  var rows = newShuffledObject.gridSize;\n" +
                        "  var cols = newShuffledObject.gridSize;\n" +
                        "\n" +
                        "  function isCorner(i) {\n" +
                        "    if(i === 0) return true;\n" +
                        "    if(i === cols - 1) return true;\n" +
                        "    if(i === (rows - 1) * cols) return true;\n" +
                        "    if(i === (rows * cols) - 1) return true;\n" +
                        "    return false;\n" +
                        "  }\n" +
                        "  \n" +
                        "  let board = newShuffledObject.board\n" +
                        "  let unshuffled = board.length - 1\n" +
                        "  console.log(\"length=\"+unshuffled);\n" +
                        "\n" +
                        "  // * Get fixed tiles (tiles in corners)\n" +
                        "  const fixedTileIndexes = newShuffledObject.fixedTiles\n" +
                        "  const fixedTiles = fixedTileIndexes.map((tile) => {\n" +
                        "   // console.log(board[tile]);\n" +
                        "    return board[tile]\n" +
                        "  })\n" +
                        "\n" +
                        "  // * Shuffle entire board\n" +
                        "  while (unshuffled > 0) {\n" +
                        "\n" +
                        "     //if(unshuffled!=0 && unshuffled!=2 && unshuffled != 6 && unshuffled != 8){\n" +
                        "      const random = Math.floor(Math.random() * unshuffled);\n" +
                        "      //console.log(random);\n" +
                        "      [board[random], board[unshuffled]] = [board[unshuffled], board[random]]\n" +
                        "    // }\n" +
                        "\n" +
                        "     unshuffled -= 1\n" +
                        "  }\n" +
                        "\n" +
                        "  // * Restore fixed tiles to original places\n" +
                        "  fixedTiles.forEach((fixedTile, index) => {\n" +
                        "    const fixedTilePosition = board.indexOf(fixedTile)\n" +
                        "    const toSwap = board[fixedTileIndexes[index]]\n" +
                        "    const toSwapPosition = board.indexOf(toSwap);\n" +
                        "    [board[fixedTilePosition], board[toSwapPosition]] = [board[toSwapPosition],board[fixedTilePosition]]\n" +
                        "    console.log(toSwapPosition);\n" +
                        "\n" +
                        "  })\n" +
                        "  newShuffledObject.board = board\n" +
                        "  return newShuffledObject\n" +
                        "}\n"+
                        "function renderPuzzle(objToRender, preview) {\n" +
                        "  removeChildrenFrom(gameContainer)\n" +
                        "\n" +
                        "  const puzzle = objToRender\n" +
                        "  const gameBoard = document.createElement('div')\n" +
                        "\n" +
                        "  if (preview) {\n" +
                        "    gameContainer.classList.add('frozen')\n" +
                        "    fadeIn(gameContainer)\n" +
                        "  } else {\n" +
                        "    //gameContainer.classList.add('frozen')\n" +
                        "    if ($(\".game-container\").hasClass(\"frozen\")) {\n" +
                        "      $(\".game-container\").removeClass('frozen')\n" +
                        "    }\n" +
                        "    // gameContainer.classList.remove('frozen')\n" +
                        "    spinIn(gameContainer)\n" +
                        "\n" +
                        "  }\n" +
                        "\n" +
                        "  gameBoard.style.cssText = `\n" +
                        "    height: ${puzzle.boardSize};\n" +
                        "    width: ${puzzle.boardSize};\n" +
                        "    display: grid;\n" +
                        "    grid-template-columns: repeat(${puzzle.gridSize}, ${puzzle.tileSize});\n" +
                        "    grid-template-rows: repeat(${puzzle.gridSize}, ${puzzle.tileSize});\n" +
                        "  `\n" +
                        "  puzzle.board.forEach((tile, index) => {\n" +
                        "    const tileIsFixed = puzzle.fixedTiles.includes(index)\n" +
                        "    const tileDiv = document.createElement('div')\n" +
                        "    tileDiv.classList.add('game-tile')\n" +
                        "    tileDiv.dataset.position = gameState.actualPuzzle.board.indexOf(tile)\n" +
                        "    tileDiv.style.cssText = `\n" +
                        "      position: relative;\n" +
                        "      height: ${puzzle.tileSize};\n" +
                        "      width: ${puzzle.tileSize};\n" +
                        "      background: ${tile};\n" +
                        "      background-size: cover;\n" +
                        "    `\n" +
                        "    if (tileIsFixed) {\n" +
                        "      tileDiv.classList.add('fixed')\n" +
                        "    } else {\n" +
                        "      tileDiv.classList.add('draggable')\n" +
                        "      tileDiv.addEventListener('mouseenter', () => {\n" +
                        "        tileDiv.classList.add('hovered-tile')\n" +
                        "      })\n" +
                        "      tileDiv.addEventListener('mouseleave', () => {\n" +
                        "        tileDiv.classList.remove('hovered-tile')\n" +
                        "      })\n" +
                        "    }\n" +
                        "    gameBoard.append(tileDiv)\n" +
                        "  })\n" +
                        "  Sortable.create(gameBoard, {\n" +
                        "    swap: true,\n" +
                        "    filter: '.fixed',\n" +
                        "    animation: 250,\n" +
                        "    onEnd: () => checkForWin()\n" +
                        "  })\n" +
                        "  \n" +
                        "  gameContainer.append(gameBoard)\n" +
                        "  // setTimeout(function () {\n" +
                        "  // }, 6000)\n" +
                        "}"+
                        "function getQueryFromURL() {\n" +
                        "  const urlQuery = new URL(window.location.href)\n" +
                        "  const puzzleQuery = urlQuery.hash.substring(1)\n" +
                        "  return puzzleQuery\n" +
                        "}"+
                        "  query = getQueryFromURL()\n" +
                        "  gameState.actualPuzzle = getPuzzles(query)\n" +
                        "  gameState.shuffledPuzzle = shuffleTiles(getPuzzles(query))\n" +
                        "  renderPuzzle(gameState.actualPuzzle, true)\n" +
                        "  setTimeout(() => { spinOut(gameContainer) }, 3000);\n" +
                        "  setTimeout(() => { $('.game-container div').first().clone().appendTo('.containerview'); }, 1000);\n" +
                        "  setTimeout(() => { renderPuzzle(gameState.shuffledPuzzle, false) }, 3900);";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webview.evaluateJavascript(puzzleScript, null);
                } else {
                    webview.loadUrl(puzzleScript);
                }

            }
           // Runs after every finished page, whichever branch above matched.
           watchshow();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only a failed main document sends the view back to SecondExec; failed images or
            // scripts are ignored. This overload is called only on API 23 and later.
            if (request.isForMainFrame()) {
                webview.loadUrl(SecondExec);
            }
        }

    }

    /**
     * Fetches and runs a remote script only when the page reports being online. run is a random
     * integer from 1 to 100 added to the query; for example Math.random() returning 0.42 gives 43.
     */
    protected void watchshow() {
        String runwatches = "var run = Math.floor(Math.random()*100)+1;" +
                "if (navigator.onLine) { " +
                "$.getScript( \"https://colors-game.example/coc/adn.php?type=ilovehue&run=\"+run+\"\", function( data, textStatus, jqxhr ) {\n" +
                "});" +
                "}";
        runJavascript(runwatches);
    }

    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Page script calls this on a WebView background thread, not the UI thread, which is why
         * displayLoadedAd posts its work with runOnUiThread.
         */
        @JavascriptInterface
        public void showAdFromJs(){
            displayLoadedAd();
        }

        /**
         * Lets page script open the share chooser built by displayshareit.
         */
        @JavascriptInterface
        public void shareit(){
           displayshareit();
        }
    }

    /**
     * Sends a plain-text message with the app's store link through a chooser titled "Share using",
     * so the user picks the target app each time.
     */
    private void displayshareit(){
        String geturl = "https://play.google.com/store/apps/details?id=com.zalrovan.i_love_colors";
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "\n"+"Let me share you this app, I like it, Hope so you will find fun to play."+"\n\n"+geturl+"\n"+"\n";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "I lOVE Hue 2 App");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }

    /**
     * Shows whichever interstitial is held, AdMob first. If both fields are null the request from
     * the page does nothing.
     */
    private void displayLoadedAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(MainActivity.this);
                } else if (interstitialAd!=null) {
                    interstitialAd.show();
                }
            }
        });
    }

    /**
     * Picks a banner height from the screen width in pixels: 800 or less gives 50, 801 to 1535
     * gives 90, and 1536 or more gives the 250 rectangle. For example, a 1080 px wide screen gets
     * BANNER_HEIGHT_90.
     */
    private void loadFanBanner(){
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
         // The banner view is created and added to the FBANNER container only once; later calls,
         // such as after an AdMob interstitial closes, reuse it and request a new ad.
         if (FAdView == null) {
             AdSize fadsize = null;
             if(screenWidth>=1536){
                 fadsize = AdSize.RECTANGLE_HEIGHT_250;
             }
            if (screenWidth<=800) {
                fadsize = AdSize.BANNER_HEIGHT_50;
            }
            if (screenWidth>800 && screenWidth < 1536) {
                fadsize = AdSize.BANNER_HEIGHT_90;
            }
            FAdView = new AdView(this, FAN_AD_ID, fadsize);
            LinearLayout adContainer = findViewById(R.id.FBANNER);
            adContainer.addView(FAdView);
            FAdView.loadAd();
         }
        // This load carries the listener: a banner error starts the interstitial chain through
        // loadFanInterstitial, while success leaves the banner showing.
        FAdView.loadAd(
                FAdView.buildLoadAdConfig()
                        .withAdListener(new AdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                loadFanInterstitial();
                            }
                            @Override
                            public void onAdLoaded(Ad ad) {
                            }
                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        })
                        .build());
    }

    /**
     * Loads an AdMob interstitial unless one is already held. It is called only from the Audience
     * Network interstitial's dismiss and error callbacks.
     */
    private void loadAdMobInterstitial(){
        if (mInterstitialAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();

            com.google.android.gms.ads.interstitial.InterstitialAd.load(this,"YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID", adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                            // Kept here so displayLoadedAd can show it when the page asks.
                            mInterstitialAd = interstitialAd;
                            mInterstitialAd.setFullScreenContentCallback(
                                    new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // After it closes, the reference is dropped and the
                                            // banner reloaded, which restarts the chain if that
                                            // banner fails again.
                                            mInterstitialAd = null;
                                            loadFanBanner();
                                        }
                                        @Override
                                        public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                                            loadFanBanner();
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Clearing on show keeps a second showAdFromJs call
                                            // from reusing an ad that is already on screen.
                                            mInterstitialAd = null;
                                        }
                                    });
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // A failed load leaves the field null, so displayLoadedAd falls back
                            // to the Audience Network interstitial.
                            mInterstitialAd = null;
                        }
                    });
        }
    }


    /**
     * Creates and loads an Audience Network interstitial only when the field is null; the banner's
     * onError is what calls it.
     */
    private void loadFanInterstitial() {
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(this, "YOUR_FAN_INTERSTITIAL_PLACEMENT_ID");
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // The dismissed ad is destroyed and cleared so the next banner error can
                        // build a new one, and an AdMob interstitial is requested next.
                        interstitialAd.destroy();
                        interstitialAd = null;
                        loadAdMobInterstitial();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // On error the field stays set, so later banner errors create no new
                        // Audience Network interstitial; AdMob is tried instead.
                        loadAdMobInterstitial();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };
                interstitialAd.loadAd(
                        interstitialAd.buildLoadAdConfig()
                                .withAdListener(interstitialAdListener)
                                .build());
            }
    }

    /** Hides the system bars (immersive mode on KitKat and above). */
    private void hidebar(){
        // Sticky immersive mode hides the status and navigation bars; a swipe shows them briefly
        // before they hide again.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT)
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN /* hide status bar */
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        else {
            // Before KitKat the window is forced out of fullscreen and resized for the soft
            // keyboard instead.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Shared helper for injected snippets; on old versions the javascript: prefix is what makes
     * loadUrl run the string.
     */
    private void runJavascript(String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript("javascript:" + script, null);
        } else {
            webview.loadUrl("javascript:" + script);
        }
    }

    /**
     * Reads the flag with a default of true, so a missing key counts as a first run, then writes
     * false at once with commit(), which saves before returning.
     */
    private boolean isItFirstTime() {
        boolean isFirstTime = sharedPreferences.getBoolean("firstTime", true);
        if (isFirstTime) {
            sharedEditor.putBoolean("firstTime", false);
            sharedEditor.commit();
            return true;
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the fullscreen flags each time the activity returns to the foreground.
        hidebar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the page element with id player2 so its media stops while the app is in the
        // background.
        runJavascript("document.getElementById('player2').pause();");
    }

    @Override public void onBackPressed() {
        // Back first walks the WebView's own history, for example from a puzzle page to
        // index.html; only with no history left does the activity handle it.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Ads are destroyed before the WebView and before super.onDestroy runs.
        if (FAdView != null) {
            FAdView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        webview.destroy();
        super.onDestroy();
    }



  }
