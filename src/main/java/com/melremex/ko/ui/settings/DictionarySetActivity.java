/*
 * Walks the user through choosing a web dictionary inside a WebView. It starts on a Google page,
 * types a fixed search query, and lets the user browse to a dictionary site. When that site shows
 * a result page for a fixed search word, it offers to save the site. The page-load callbacks in
 * initWebView drive the flow: on Google pages they inject the query or show the select panel, and
 * on other pages they call back into the WebAnalyzerBridge JavaScript bridge to type the word,
 * find a favicon and detect the page language. currentUrl, pageTitles, language and faviconUrl are
 * shared between those callbacks, the bridge thread and the confirm handler, which builds a
 * Dictionary from them. The confirm handler then either opens the main screen or returns the
 * Dictionary as the activity result.
 */
package com.melremex.ko.ui.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.translate.Translate;
import com.google.api.services.translate.TranslateRequest;
import com.google.api.services.translate.TranslateRequestInitializer;
import com.google.api.services.translate.model.DetectionsListResponse;
import com.google.api.services.translate.model.DetectionsResourceItems;
import com.melremex.ko.R;
import com.melremex.ko.base.BaseActivity;
import com.melremex.ko.prefs.DisplayInfo;
import com.melremex.ko.databinding.DictionarySetBinding;
import com.melremex.ko.ui.MainActivity;

import lib.common.core.log.Logger;
import app.model.Dictionary;
import lib.common.core.util.AppUtils;
import lib.common.core.util.StringUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Screens appear in this order: intro, search panel, live WebView, select panel, sign board and
 * confirm panel. Each panel's visibility also acts as state that later callbacks and onBackPressed
 * check.
 */
public class DictionarySetActivity extends BaseActivity {

    private DictionarySetBinding binding;

    /**
     * Page JavaScript calls these methods through the interface name "WebAnalyzer". They run on
     * the WebView's bridge thread, not the UI thread, so results go into volatile fields and view
     * work is posted with runOnUiThread.
     */
    private class WebAnalyzerBridge {
        @JavascriptInterface
        public void detectLanguages(String html) {
            try {
                // Cleared first so a failed detection leaves null, which onConfirmDictionaryClick
                // replaces with the device locale's language.
                language = null;
                Element element = Jsoup.parse(html);
                // Only the visible text of the body is kept; tags and attributes are dropped.
                String text = element.select("body").text();
                Logger.debug(logger, "detectLanguages ["+text+"]");

                HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
                GsonFactory jsonFactory = GsonFactory.getDefaultInstance();
                final String yourApiKey = getString(R.string.google_api_key);
                // Every Translate request gets the API key plus this app's package name and
                // signing certificate as headers.
                TranslateRequestInitializer initializer = new TranslateRequestInitializer(yourApiKey) {
                    @Override
                    protected void initializeTranslateRequest(TranslateRequest<?> request) throws IOException {
                        String packageName = getPackageName();
                        request.getRequestHeaders().set("X-Android-Package", packageName);
                        String sig = AppUtils.getSignature(getPackageManager(), packageName);
                        request.getRequestHeaders().set("X-Android-Cert", sig);
                    }
                };
                // No extra HttpRequestInitializer is given; the root URL is overridden from a
                // string resource.
                Translate.Builder builder = new Translate.Builder(httpTransport, jsonFactory, null);
                builder.setRootUrl(getString(R.string.url_google_translate));
                builder.setTranslateRequestInitializer(initializer);
                Translate tr = builder.build();

                // Splitting on single spaces turns runs of spaces into empty items, e.g. "a  b"
                // gives ["a", "", "b"], and each item is sent as a separate text.
                List<String> texts = Arrays.asList(text.split(" "));
                // At most the first 20 words are sent; subList is a view of the split array, which
                // is enough for a read-only request.
                if(texts.size() > 20) {
                    texts = texts.subList(0, 20);
                }
                Logger.debug(logger, "texts : " + texts);
                // A blocking network call, which is acceptable here only because bridge methods do
                // not run on the UI thread.
                DetectionsListResponse detectionsListResponse = tr.new Detections().list(texts).execute();
                Logger.debug(logger, "detectionsListResponse.size() : " + detectionsListResponse.size());
                Logger.debug(logger, "detectionsListResponse : " + detectionsListResponse);
                List<String> langs = new ArrayList<>();
                // getDetections holds one list per input word. Every candidate in every list is
                // added, so a word with two candidate languages counts twice.
                for(List<DetectionsResourceItems> items : detectionsListResponse.getDetections()) {
                    for(DetectionsResourceItems item : items) {
                        Logger.debug(logger, "getLanguage() : " + item.getLanguage());
                        langs.add(item.getLanguage());
                    }
                }
                // The vote result from AppUtils.mostFrequent becomes the dictionary language read
                // later by onConfirmDictionaryClick.
                language = AppUtils.mostFrequent(langs);
            } catch(Exception e) {
                Logger.debug(logger, "Exception : " + e);
            }
        }

        @JavascriptInterface
        public void searchFavicon(String html) {
            // Reset so a page without icons leaves null. The search makes two passes, preferring
            // touch icons over plain icons.
            faviconUrl = null;
            Element element = Jsoup.parse(html);
            try {

                // Elements.last() gives null when nothing matches, so the following attr call
                // throws. The catch then leaves faviconUrl null and the second pass runs.
                Element link = element.select("link[rel^='apple-touch-icon']").last();
                Logger.debug(logger, "searchFavicon element [" + link + "]");

                faviconUrl = link.attr("href");
                if(!faviconUrl.startsWith("http")) {
                    URI uri = new URI(currentUrl);
                    if(faviconUrl.startsWith("//")) {
                        faviconUrl = uri.getScheme()+":"+faviconUrl;
                    } else {
                        faviconUrl = uri.getScheme()+"://"+uri.getHost()+faviconUrl;
                    }
                }
                Logger.debug(logger, "faviconUrl [" + faviconUrl + "]");
            } catch(Exception e) {
                Logger.error(logger, e.toString());
            }

            // The second pass runs only when the first produced nothing.
            if(faviconUrl != null) return;

            try {
                // "rel$='icon'" matches both rel="icon" and rel="shortcut icon".
                Element link = element.select("link[rel$='icon']").last();
                Logger.debug(logger, "searchFavicon element [" + link + "]");

                faviconUrl = link.attr("href");
                if(!faviconUrl.startsWith("http")) {
                    URI uri = new URI(currentUrl);
                    if(faviconUrl.startsWith("//")) {
                        faviconUrl = uri.getScheme()+":"+faviconUrl;
                    } else {
                        faviconUrl = uri.getScheme()+"://"+uri.getHost()+faviconUrl;
                    }
                }
                Logger.debug(logger, "faviconUrl [" + faviconUrl + "]");
            } catch(Exception e) {
                Logger.error(logger, e.toString());
            }
        }


        // Types the search word into the first usable input field of the page and submits it
        @JavascriptInterface
        public void typeSearchWord(String html) {
            // The index n counts every input in the body, including skipped ones. That keeps it
            // aligned with document.getElementsByTagName("input") in the live page.
            Element element = Jsoup.parse(html);
            try {
                Elements inputs = element.select("input");
                for(int n= 0; n<inputs.size(); n++) {
                    Element input = inputs.get(n);

                    {
                        String attr = input.attr("title");
                        Logger.debug(logger, "title [" + attr + "]");
                    }

                    String type = input.attr("type");
                    Logger.debug(logger, "type [" + type + "]");

                    {
                        String attr = input.attr("id");
                        Logger.debug(logger, "id [" + attr + "]");
                    }
                    {
                        String attr = input.attr("name");
                        Logger.debug(logger, "name [" + attr + "]");
                    }
                    {
                        String attr = input.attr("autocomplete");
                        Logger.debug(logger, "autocomplete [" + attr + "]");
                    }
                    {
                        String attr = input.attr("class");
                        Logger.debug(logger, "clazz [" + attr + "]");
                    }

                    // Hidden, radio, submit and checkbox inputs are skipped. The first input of
                    // any other type, or with no type attribute, receives the word.
                    if("hidden".equals(type) || "radio".equals(type) || "submit".equals(type) || "checkbox".equals(type)) {
                        Logger.debug(logger, "----------------------------------------------------");
                        continue;
                    }

                    final int inputIndex = n;
                    // evaluateJavascript must run on the UI thread, while this method runs on the
                    // bridge thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isFinishing()) return;

                            // Writes the same fixed search word that atDictionary and
                            // onConfirmDictionaryClick later replace in the URL. The results page
                            // URL should contain it so onPageFinished can recognise a dictionary
                            // result.
                            String javascript = "javascript: {document.getElementsByTagName(\"input\")["+inputIndex+"].value ='세종';};";
                            binding.webView.evaluateJavascript(javascript, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    Logger.debug(logger, "query : " + s);
                                }
                            });

                            // The steps are spaced out in time: 100 ms later the input is focused,
                            // then 200 ms after that an Enter down/up pair goes through the
                            // activity to the focused field to submit its form.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(isFinishing()) return;

                                    String javascript = "javascript: {document.getElementsByTagName(\"input\")["+inputIndex+"].focus();};";
                                    binding.webView.evaluateJavascript(javascript, null);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(isFinishing()) return;

                                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

                                        }
                                    }, 200);

                                }
                            }, 100);

                        }
                    });

                    // Only the first usable input is filled.
                    break;
                }
            } catch(Exception e) {
                Logger.error(logger, e.toString());
            }
        }

    }



    private WebAnalyzerBridge    webAnalyzer;
    /**
     * Titles reported by onReceivedTitle. The list is cleared whenever a Google page finishes, so
     * its first entry is the first title seen after leaving Google, used as the dictionary name.
     */
    private List<String>         pageTitles = new ArrayList<>();
    /**
     * Set on every page start and on a dictionary match; the bridge thread reads it to resolve
     * relative favicon links.
     */
    private String               currentUrl;
    /**
     * Volatile because the bridge thread writes it and the UI thread reads it on confirm.
     */
    private volatile String      language;
    private volatile String      faviconUrl;
    private String               googleUrl;
    /**
     * Read once in onCreate from the FROM_STARTER extra; it chooses between launching the main
     * screen and returning a result.
     */
    private boolean              fromStarter;
    /**
     * Created during field init on the UI thread, so posted runnables run on the main looper.
     */
    private Handler              handler = new Handler();
    // Reloads the page when it stays at 100% without finishing
    private Runnable             reloadRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.info(logger, "#### webReloader run("+(binding.confirmContainer.getVisibility() != View.VISIBLE)+") ####");
            if(binding.confirmContainer.getVisibility() != View.VISIBLE) {
                binding.webView.reload();
            }
        }
    };

    /**
     * Runs on every finished page whose URL holds the search word. The confirm panel is set up
     * only when it is not already showing, but the favicon and language scripts run every time.
     */
    private void atDictionary() {
        Logger.info(logger, "#### atDictionary() ####");


        if(binding.confirmContainer.getVisibility() != View.VISIBLE) {
            binding.textConfirm.setText(getString(R.string.dictionary_text_confirm_default));
            // Uses the first collected page title when there is one; otherwise the default text
            // stays.
            if(pageTitles.size() > 0) {
                binding.textConfirm.setText(getString(R.string.dictionary_text_confirm, pageTitles.get(0)));
            }
            String paramsWord = getString(R.string.query_dictionary);
            // Shows the user the URL as it will look with the search word replaced by the
            // query_dictionary resource.
            String url_current = StringUtil.replaceWord(currentUrl, "세종", paramsWord);

            Logger.info(logger, "current_web_url : " + currentUrl);
            Logger.info(logger, "search_word : " + "세종");
            Logger.info(logger, "getString(R.string.query_dictionary) : " + paramsWord);
            Logger.info(logger, "replacedUrl : " + url_current);

            binding.textConfirmSub.setText(getString(R.string.dictionary_text_confirm_sub, url_current));
            binding.confirmContainer.setVisibility(View.VISIBLE);
            binding.confirmContainer.setAlpha(0.0f);
            binding.confirmContainer.animate().alpha(1.0f).setDuration(400).start();

            // Picking a page ends the selection step, so the sign board and its flicker loop stop.
            if(binding.selectSignBoard.getVisibility() == View.VISIBLE) {
                binding.selectSignBoard.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
                binding.selectSignBoard.setVisibility(View.GONE);
                finishSelectFlicker();
            }
        }

        // A javascript: URL runs the script in the current page. The head HTML goes to
        // searchFavicon and the body HTML goes to detectLanguages, both answered on the bridge
        // thread. The user may confirm before they finish, leaving the fields null.
        binding.webView.loadUrl("javascript:window.WebAnalyzer.searchFavicon('<html>'+document.getElementsByTagName('head')[0].innerHTML+'</html>');");
        binding.webView.loadUrl("javascript:window.WebAnalyzer.detectLanguages('<html>'+document.getElementsByTagName('body')[0].innerHTML+'</html>');");
    }

    /**
     * Called on a Google results page. The select panel is shown only if neither it nor the sign
     * board is already up, so it does not reappear after the user chose to select.
     */
    private void atGoogle() {
        Logger.info(logger, "#### atGoogle() ####");

        if(binding.selectContainer.getVisibility() != View.VISIBLE && binding.selectSignBoard.getVisibility() != View.VISIBLE) {
            binding.selectContainer.setVisibility(View.VISIBLE);
            binding.selectContainer.setAlpha(0.0f);
            binding.selectContainer.animate().alpha(1.0f).setDuration(400).start();
        }
        binding.spinner.setVisibility(View.GONE);

    }




    //██████████████████████████████████
    // Google & Web Control
    //██████████████████████████████████
    private void injectSearchQuery() {
        String javascript = "javascript: {document.getElementsByName(\"q\")[0].value ='" + getString(R.string.search_dic_query) + "';};";
        binding.webView.evaluateJavascript(javascript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Logger.debug(logger, "s: " + s);
            }
        });


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isFinishing()) return;

                binding.webView.evaluateJavascript("javascript: {document.getElementsByName(\"q\")[0].focus();};", null);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(isFinishing()) return;

                        // currentUrl is checked again because the page may already have moved to a
                        // results URL during the delays.
                        if(isGoogleUrl(currentUrl) && !currentUrl.contains("/search?")) {
                            String url = getString(R.string.url_google_query, getString(R.string.search_dic_query));
                            binding.webView.loadUrl(url);
                        }
                    }
                }, 600);
            }
        }, 200);
    }

    /**
     * Starting an empty zero-length animation with a null listener drops the listener that
     * alternates fadeOutFlicker and fadeInFlicker, so the loop is not restarted.
     */
    private void finishSelectFlicker() {
        Logger.info(logger, "#### finishSelectFlicker() ####");

        binding.imgSelectSignFlicker.animate().setDuration(0).setListener(null).start();
    }

    /**
     * Carries no extras, so fromStarter is false and the default appear-animation value 1 applies.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, DictionarySetActivity.class);
        return intent;
    }

    /**
     * The first WebViewClient handles only the initial Google page. On its first finish it plays
     * the intro transition, then installs the chrome and web clients that drive the rest of the
     * flow, so that transition runs once.
     */
    private void initWebView() {
        Logger.info(logger, "#### initWebView() ####");

        googleUrl = getString(R.string.url_google);

        // JavaScript is needed for query injection and the bridge calls.
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setDomStorageEnabled(true);

        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.info(logger, "#### onPageStarted() ####");
                // Touch input stays blocked while a page loads.
                setInputEnabled(false);
                currentUrl = url;

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger.info(logger, "#### shouldOverrideUrlLoading() ####");
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.info(logger, "#### onPageFinished() ####");

                // The scale maps the full web layout onto the small preview image, e.g. a 300x500
                // image over a 1080x1800 layout gives about 0.278 on both axes.
                float pivotY = 0;

                final float scaleFrom_x;
                final float scaleFrom_y;

                {
                    // Snapshot of the web layout, scaled down to the Google web image's size
                    int[] locationGoogleWeb = new int[2];
                    binding.imgGoogleWeb.getLocationOnScreen(locationGoogleWeb);

                    scaleFrom_x = (float)binding.imgGoogleWeb.getWidth()/(float) binding.webLayout.getWidth();
                    scaleFrom_y = (float)binding.imgGoogleWeb.getHeight()/(float) binding.webLayout.getHeight();

                    // pivotY is computed so that scaling about it puts the snapshot's top at the
                    // image top. With image top t=400, height h=500 and gap below b=900, pivot =
                    // 400 + 500 - 500*900/1300 ≈ 553.85, and 553.85*(1 - 500/1800) ≈ 400.
                    pivotY = (locationGoogleWeb[1] - DisplayInfo.statusBarHeight);
                    float pivotBottom = DisplayInfo.screenHeight - DisplayInfo.statusBarHeight - binding.imgGoogleWeb.getHeight() - pivotY;
                    float pivotHeight = binding.imgGoogleWeb.getHeight();
                    pivotY += pivotHeight - (pivotHeight*pivotBottom)/(pivotBottom+pivotY);


                    // The bitmap covers the screen below the status bar and is drawn from the
                    // current web layout. webViewDummy shows it shrunk over the preview image
                    // until onStartClick grows it back to scale 1.
                    Bitmap bmp = Bitmap.createBitmap(DisplayInfo.screenWidth, DisplayInfo.screenHeight - DisplayInfo.statusBarHeight, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bmp);
                    binding.webLayout.draw(canvas);
                    binding.webViewDummy.setImageBitmap(bmp);

                    Logger.debug(logger, "ImageView Animation pivotY : " + pivotY);

                    binding.webViewDummy.setPivotX(DisplayInfo.screenWidth/2);
                    binding.webViewDummy.setPivotY(pivotY);
                    binding.webViewDummy.setScaleX(scaleFrom_x);
                    binding.webViewDummy.setScaleY(scaleFrom_y);
                }


                {
                    // The preview image fades out and then becomes invisible, unless the activity
                    // is finishing.
                    Animation exitAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                    exitAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if(!isFinishing()) {
                                binding.imgGoogleWeb.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    binding.imgGoogleWeb.startAnimation(exitAnim);
                }


                binding.startButton.setVisibility(View.VISIBLE);
                binding.startButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right));


                // This chrome client reports load progress and runs the reload watchdog.
                binding.webView.setWebChromeClient(new WebChromeClient() {
                    int lastProgress;
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        Logger.debug(logger, "progress : " + newProgress);

                        binding.progressBar.setProgress(newProgress);

                        // The reload is posted only on the change into 100, so repeated 100
                        // reports do not queue it several times.
                        if(newProgress == 100) {
                            if(lastProgress != newProgress) {
                                Logger.debug(logger, "do handler !!!!!!!! ");
                                handler.postDelayed(reloadRunnable, 800);
                            }
                        } else  {
                            Logger.debug(logger, "cancel handler !!!!!!!! ");
                            handler.removeCallbacks(reloadRunnable);
                        }
                        lastProgress = newProgress;
                    }

                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        Logger.debug(logger, "onReceivedTitle : " + title);
                        // Every title is appended; only a Google page finish clears the list.
                        pageTitles.add(title);
                    }

                    @Override
                    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
                        Logger.debug(logger, "onReceivedTouchIconUrl : " + url);
                    }
                });

                // Replaces the initial client; from here on every page finish and start goes
                // through these handlers.
                binding.webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        Logger.info(logger, "#### onPageFinished(" + url + ") #### ");

                        Logger.debug(logger, "cancel handler !!!!!!!! ");
                        // A real finish means no reload is needed.
                        handler.removeCallbacks(reloadRunnable);

                        printUrl(url);

                        binding.progressBar.setProgress(100);
                        binding.progressBar.setVisibility(View.GONE);

                        // Google home gets the query typed in, and Google results show the select
                        // panel. Any other page is a dictionary match if its URL holds the word
                        // raw or UTF-8 encoded; otherwise the bridge is asked to type the word
                        // into it.
                        if(isGoogleUrl(url)) {
                            if(!url.contains("/search?")) {
                                injectSearchQuery();
                            } else {
                                atGoogle();
                            }
                            pageTitles.clear();
                        } else {
                            Logger.debug(logger, "url.contains(search_word) : " + url.contains("세종"));
                            Logger.debug(logger, "StringUtil.encodeUTF8(search_word) : " + StringUtil.encodeUTF8("세종"));
                            Logger.debug(logger, "url.contains(StringUtil.encodeUTF8(search_word)) : " + url.contains(StringUtil.encodeUTF8("세종")));
                            if(url.contains("세종") || url.contains(StringUtil.encodeUTF8("세종"))) {
                                currentUrl = url;
                                atDictionary();
                                Logger.debug(logger, "onReceivedTitle atDictionary : " + binding.webView.getTitle());
                            } else {
                                Logger.debug(logger, "atDictionary ?? : " + binding.webView.getTitle());
                                binding.webView.loadUrl("javascript:window.WebAnalyzer.typeSearchWord('<html>'+document.getElementsByTagName('body')[0].innerHTML+'</html>');");
                            }
                        }

                        // Touch and the home button are re-enabled only after the user pressed
                        // select, which makes the sign board visible.
                        if(binding.selectSignBoard.getVisibility() == View.VISIBLE) {
                            setInputEnabled(true);
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        Logger.info(logger, "#### onPageStarted() ####");

                        // Pages on the two listed hosts are stopped and replaced with the Google
                        // page, with a toast. A malformed URL is only logged and loading
                        // continues.
                        String hostName = null;
                        try {
                            hostName = new URL(url).getHost();
                            Logger.debug(logger, "host : " + hostName);

                            if("endic.naver.com".equals(hostName) || "dictionary.cambridge.org".equals(hostName)) {
                                view.stopLoading();
                                binding.webView.loadUrl(googleUrl);
                                AppUtils.showToast(getApplicationContext(), "This website is not supported.");
                                return;
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }


                        setInputEnabled(false);

                        currentUrl = url;

                        binding.progressBar.setVisibility(View.VISIBLE);
                        binding.progressBar.setProgress(0);

                        // Only non-Google pages get the bridge. One WebAnalyzerBridge instance is
                        // created lazily and reused.
                        if(isGoogleUrl(url)) {
                            binding.webView.removeJavascriptInterface("WebAnalyzer");
                        } else {
                            if(webAnalyzer == null) {
                                webAnalyzer = new WebAnalyzerBridge();
                            }
                            binding.webView.addJavascriptInterface(webAnalyzer, "WebAnalyzer");
                        }
                    }
                });
            }
        });

        // Returning true consumes the touch, so the page ignores input while inputEnabled is
        // false.
        binding.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !inputEnabled;
            }
        });


        // Starts at the Google page; the first client above handles its finish.
        binding.webView.loadUrl(googleUrl);
        printUrl(googleUrl);
    }

    private boolean isGoogleUrl(String url) {
        if(TextUtils.isEmpty(url)) return false;

        return url.startsWith("http://www.google.") || url.startsWith("https://www.google.");
    }

    private void printUrl(String url) {
        Logger.info(logger, "#### printUrl("+url+") ####");
        try {
            String strippedUrl = url.replace("http://", "").replace("https://", "");
            String baseUrl = strippedUrl.split("\\/")[0];

            if (!TextUtils.isEmpty(baseUrl)) {
                Spannable beginStringSpannable = new SpannableString(strippedUrl);
                beginStringSpannable.setSpan(new ForegroundColorSpan(0xFF333333), 0, baseUrl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                binding.dictionaryUrl.setText(beginStringSpannable);
            } else {
                binding.dictionaryUrl.setText(strippedUrl);
            }

        } catch(Exception e) {
            binding.dictionaryUrl.setText(url);
        }
    }

    /**
     * fadeOutFlicker and fadeInFlicker call each other from onAnimationEnd, giving a one-second
     * blink. The loop stops when the sign board is no longer visible, the activity finishes, or
     * the listener is cleared.
     */
    private void fadeOutFlicker() {
        if(isFinishing()) return;

        if(binding.selectSignBoard.getVisibility() == View.VISIBLE) {
            binding.imgSelectSignFlicker.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    fadeInFlicker();
                }

            }).start();
        }
    }

    private void fadeInFlicker() {
        if(isFinishing()) return;

        if(binding.selectSignBoard.getVisibility() == View.VISIBLE) {
            binding.imgSelectSignFlicker.animate().alpha(1.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    fadeOutFlicker();
                }

            }).start();
        }
    }


    /**
     * Read by the WebView touch listener; it also enables or disables the home button.
     */
    private boolean inputEnabled = false;
    private void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
        binding.webHomeButton.setEnabled(enabled);
    }

    public boolean isFromStarter() {
        return fromStarter;
    }

    /**
     * Hides the confirm panel so the next atDictionary call can show it again. It brings back the
     * sign board with its flicker and re-enables touch so the user can pick another page.
     */
    public void onCancelDictionaryClick() {
        Logger.info(logger, "#### onCancelDictionaryClick() ####");
        binding.confirmContainer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
        binding.confirmContainer.setVisibility(View.GONE);

        binding.selectSignBoard.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
        binding.selectSignBoard.setVisibility(View.VISIBLE);
        fadeOutFlicker();
        setInputEnabled(true);
    }

    /**
     * The stored URL is currentUrl with the search word replaced by the
     * dictionary_url_query_format resource. The title falls back to search_dic_query, and the
     * language falls back to the device locale code, e.g. "en". faviconUrl may still be null.
     */
    public void onConfirmDictionaryClick() {
        Logger.info(logger, "#### onConfirmDictionaryClick() ####");

        Logger.debug(logger, "current_web_url : " + currentUrl);
        String url = StringUtil.replaceWord(currentUrl, "세종", getString(R.string.dictionary_url_query_format));
        Logger.debug(logger, "dictionaryUrl : " + url);
        Logger.debug(logger, "faviconUrl : " + faviconUrl);

        String title = getString(R.string.search_dic_query);
        if (pageTitles.size() > 0) {
            title = pageTitles.get(0);
            Logger.info(logger, "title : " + pageTitles.get(0));
        }

        Dictionary dictionary = new Dictionary(url, language == null ? Locale.getDefault().getLanguage() : language, faviconUrl, title);
        // The prime-set date starts equal to the creation date.
        dictionary.date_of_prime_set = dictionary.date_of_create;

        // When launched from the starter, the main screen is opened with the new dictionary.
        // Otherwise the dictionary is returned to the caller under the MODELS_DICTIONARY extra.
        if(isFromStarter()) {
            DictionarySetActivity.this.startActivity(MainActivity.createNewDictionaryIntent(getApplicationContext(), dictionary, true));
        } else {
            Intent intent = new Intent();
            intent.putExtra("hwd.intent.extra.MODELS_DICTIONARY", dictionary);
            setResult(RESULT_OK, intent);
        }

        // Removing the extra makes finish() read the default value 1 and skip the fade-out
        // override.
        getIntent().removeExtra("hwd.intent.extra.ACTIVITY_INTEGER_APPEAR_ANIM");

        finish();
    }

    /**
     * Shows the web layout, then after 100 ms hides the snapshot and types the query. The spinner
     * stays until atGoogle hides it on the results page.
     */
    public void onSearchDictionaryClick() {
        Logger.info(logger, "#### onSearchDictionaryClick() ####");

        binding.webLayout.setVisibility(View.VISIBLE);

        binding.webLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.webViewDummy.setVisibility(View.GONE);

                injectSearchQuery();
            }
        }, 100);

        binding.searchContainer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
        binding.searchContainer.setVisibility(View.GONE);
        binding.spinner.setVisibility(View.VISIBLE);
    }

    /**
     * Flies a copy of the pick image from its on-screen spot to the sign spot while scaling it.
     * For example, a 60 px sign over a 120 px pick gives toScale 0.5. Status bar height is
     * subtracted because getLocationOnScreen returns screen coordinates.
     */
    public void onSelectDictionaryClick() {
        Logger.info(logger, "#### onSelectDictionaryClick() ####");

        int[] locationSelectPick = new int[2];
        binding.imgSelectPick.getLocationOnScreen(locationSelectPick);
        Logger.info(logger, "locationSelectPick[0] : " + locationSelectPick[0]);
        Logger.info(logger, "locationSelectPick[1] : " + locationSelectPick[1]);


        int[] locationSelectSign = new int[2];
        binding.imgSelectSign.getLocationOnScreen(locationSelectSign);
        Logger.info(logger, "locationSelectSign[0] : " + locationSelectSign[0]);
        Logger.info(logger, "locationSelectSign[1] : " + locationSelectSign[1]);

        float toScale = (float)binding.imgSelectSign.getWidth()/(float) binding.imgSelectPick.getWidth();

        Logger.info(logger, "toScale : " + toScale);

        binding.selectSignDummy.setImageResource(R.drawable.img_pick);
        binding.selectSignDummy.setX(locationSelectPick[0]);
        binding.selectSignDummy.setY(locationSelectPick[1]-DisplayInfo.statusBarHeight);
        binding.selectSignDummy.setPivotX(locationSelectPick[0] - binding.imgSelectPick.getWidth());


        final ObjectAnimator scale_x = ObjectAnimator.ofFloat(binding.selectSignDummy, "scaleX", toScale);
        final ObjectAnimator scale_y = ObjectAnimator.ofFloat(binding.selectSignDummy, "scaleY", toScale);
        final ObjectAnimator move_x = ObjectAnimator.ofFloat(binding.selectSignDummy, "x", locationSelectSign[0]);
        final ObjectAnimator move_y = ObjectAnimator.ofFloat(binding.selectSignDummy, "y", locationSelectSign[1]-DisplayInfo.statusBarHeight);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(350);
        // After the flight, the sign board fades in; when that ends the flicker loop starts and
        // the flying copy is removed.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                binding.selectSignBoard.setVisibility(View.VISIBLE);
                Animation exitAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                exitAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if(!isFinishing()) {
                            fadeOutFlicker();
                            binding.selectSignDummy.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                if(!isFinishing()) {
                    binding.selectSignBoard.startAnimation(exitAnim);
                }
            }
        });
        animatorSet.play(scale_x).with(scale_y).with(move_x).with(move_y);

        binding.imgSelectPick.setVisibility(View.GONE);
        // The flight starts on the next message-queue pass after the original pick is hidden, and
        // only if not finishing.
        binding.imgSelectPick.post(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()) {
                    animatorSet.start();
                }
            }
        });

        binding.selectContainer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
        binding.selectContainer.setVisibility(View.GONE);
        // Touch is re-enabled so the user can browse from the results page.
        setInputEnabled(true);
    }

    /**
     * Grows the snapshot from its preview scale to full size over 400 ms, then fades in the search
     * panel. The intro fades out in parallel and is then removed from layout.
     */
    public void onStartClick() {
        Logger.info(logger, "#### onStartClick() ####");

        binding.searchContainer.setVisibility(View.VISIBLE);
        binding.searchContainer.setAlpha(0.0f);

        binding.webViewDummy.post(new Runnable() {
            @Override
            public void run() {
                binding.webViewDummy.animate().scaleX(1.0f).scaleY(1.0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        binding.searchContainer.animate().alpha(1.0f).setDuration(400).start();
                    }
                }).start();


                binding.introContainer.animate().alpha(0.0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        binding.introContainer.setVisibility(View.GONE);
                    }
                }).start();
            }
        });
    }


    /**
     * Returns to the Google page; its finish re-runs query injection.
     */
    public void onWebHomeClick() {
        Logger.info(logger, "#### onWebHomeClick() ####");
        binding.webView.loadUrl(googleUrl);
        printUrl(googleUrl);
    }
    //██████████████████████████████████
    // Life Cycle
    //██████████████████████████████████
    @Override
    public void finish() {
        super.finish();

        // 2: fade animation
        if(getIntent().getIntExtra("hwd.intent.extra.ACTIVITY_INTEGER_APPEAR_ANIM", 1) == 2) {
            overridePendingTransition(0, R.anim.fade_out);
        }
    }

    /**
     * An open select panel is closed and the press consumed. Back is ignored while the confirm
     * panel shows. Otherwise WebView history is used before leaving the activity.
     */
    @Override
    public void onBackPressed() {
        Logger.info(logger, "#### onBackPressed() ####");

        if(binding.selectContainer.getVisibility() == View.VISIBLE) {
            binding.selectContainer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
            binding.selectContainer.setVisibility(View.GONE);
            return;
        }

        if(binding.confirmContainer.getVisibility() == View.VISIBLE) {
            return;
        }


        if(binding.webView.canGoBack()) {
            binding.webView.goBack();
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Exposes this activity to the layout's binding expressions.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_dictionary_set);
        binding.setActivity(this);

        // 2: fade animation
        if(getIntent().getIntExtra("hwd.intent.extra.ACTIVITY_INTEGER_APPEAR_ANIM", 1) == 2) {
            overridePendingTransition(R.anim.fade_in, 0);
        }

        // Defaults to false when the extra is absent, as with createIntent.
        fromStarter = getIntent().getBooleanExtra("hwd.intent.extra.FROM_STARTER", false);


        initWebView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(isFinishing()) {
            finishSelectFlicker();
        }
    }
}
