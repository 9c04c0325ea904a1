/*
 * Activity that shows a single WebView, configures it in onCreate and fills it from an asset page
 * named by an intent extra, from saved state or from a URL string resource. WebClient decides per
 * navigation whether the WebView loads a URL or whether it goes to another app (dial, sms, mail,
 * maps, store, video, app URIs), and records the last handled URL in lastUrl so an about:blank
 * navigation can be re-dispatched or reloaded. ChromeClient answers geolocation prompts,
 * requesting runtime permissions when needed and holding the callback and origin until
 * onRequestPermissionsResult answers them. The refresh menu item is expanded while a page loads
 * and collapsed when it finishes, and the Back key steps through WebView history before reaching
 * the activity.
 */
package com.fentanex.shark.wallpapers;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fentanex.shark.wallpapers.ads.AdPlacement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Website642083 extends AndromoActivity {
    /**
     * -1 marks the colour as not yet loaded, so onCreate fetches it only once.
     */
    int windowColor = -1;
    private int unusedIndex = -1;
    /**
     * When true, sms and smsto links skip openExternalIntent and every non-web scheme not matched
     * earlier goes through UriFactory.convert in handleUrl.
     */
    private boolean appSchemeHandling = false;
    /**
     * Gates both the WebView geolocation setting and the prompt handler; while false every
     * geolocation prompt is denied.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives the built-in zoom, zoom support, overview mode and wide viewport settings together.
     */
    private boolean zoomEnabled = true;
    MenuItem refreshItem;
    /**
     * True between onPageStarted and onPageFinished, so a menu created mid-load can start the
     * refresh indicator.
     */
    private boolean loading = false;
    WebView webView;
    /**
     * Together with pendingGeoOrigin, holds a prompt across the permission request; both are
     * cleared once the result is delivered.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;
    /**
     * Both location permissions are requested together under request code 1, which
     * onRequestPermissionsResult matches.
     */
    private static String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private static AndromoActivity.NavigationHelper parentChecker = new AndromoActivity.NavigationHelper();

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Website642083_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Website";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the window colour only while it still holds the -1 sentinel.
        if (windowColor == -1)
            windowColor = GalleryConfig.getWindowColor(this);

        setToolbarTitle(R.string.Website642083_activity_title);

        // The CookieSyncManager instance is created here because onPause, onResume and
        // onPageFinished call getInstance on it.
        CookieSyncManager.createInstance(this);
        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());
        if (geolocationEnabled)
            webView.getSettings().setGeolocationEnabled(true);
        webView.setWebViewClient(new WebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web SQL databases are stored under the app's own data directory.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // API 21 and later allow mixed content in compatibility mode and accept third-party
        // cookies for this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Downloads are handed to an ACTION_VIEW intent carrying the MIME type, and
        // BuildFlags.openUrl is the fallback when no activity accepts it.
        webView.setDownloadListener(new DownloadListener() {

            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    BuildFlags.openUrl(webView.getContext(), url);
                }
            }
        });

        String navigationPageUrl = "";
        Intent myIntent = getIntent();
        if (myIntent != null)
            navigationPageUrl = myIntent.getStringExtra("com.fentanex.shark.wallpapers.NAVIGATION_PAGE");
        if ((navigationPageUrl != null) && !navigationPageUrl.equals("")) {
            String url = "file:///android_asset/Website642083" + navigationPageUrl;
            webView.loadUrl(url);
        } else if (savedInstanceState != null)
            webView.restoreState(savedInstanceState);
        else
            webView.loadUrl(getString(R.string.Website642083_webview_content));

        // Requests the content ad for contentAdLayout once the page load has begun.
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    // Invokes a no-argument WebView method by reflection, ignoring any failure.
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException noMethod) {
                // Ignore this as the platform may not support invoked method
            } catch (IllegalAccessException e) {
                // Ignore this as the platform may not support invoked method
            } catch (InvocationTargetException e) {
                // Ignore this as the platform may not support invoked method
            }
        }
    }

    /**
     * The refresh item's expanded action view serves as the loading indicator; onPageFinished
     * collapses it.
     */
    protected final void animateRefresh() {
        if (refreshItem != null) {
            MenuItemCompat.expandActionView(refreshItem);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView is paused and cookie syncing stopped with the activity, and onResume
        // restarts both.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        refreshItem = menu.findItem(R.id.refresh);
        // The menu can be created after a page has started loading, so the indicator is started
        // here too.
        if (loading) animateRefresh();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the WebView's history in the bundle so onCreate can restoreState when no
        // navigation extra is present.
        webView.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private final class ChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Three outcomes: both permissions granted allows at once; a missing permission stores
            // the callback and either shows a rationale dialog or requests directly; geolocation
            // disabled denies; the last invoke argument false means the answer is not retained.
            if (Website642083.this.geolocationEnabled) {
                if ((ContextCompat.checkSelfPermission(Website642083.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(Website642083.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    callback.invoke(origin, true, false);
                } else {
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;
                    // In the rationale dialog OK requests the permissions, while Cancel or
                    // dismissing the dialog denies through the stored callback.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Website642083.this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Website642083.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String rationale = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener buttonClickListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Website642083.this, locationPermissions, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(Website642083.this).setMessage(rationale).setPositiveButton(android.R.string.ok, buttonClickListener).setNegativeButton(android.R.string.cancel, buttonClickListener);
                        builder.setOnCancelListener(cancelListener);
                        builder.create().show();
                    } else
                        ActivityCompat.requestPermissions(Website642083.this, locationPermissions, 1);
                }
            } else
                callback.invoke(origin, false, false);
        }

        /**
         * For example, an estimated size of 5,000,000 bytes yields a quota of 10,000,000.
         */
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grant twice the estimated database size.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
    }

    private final class WebClient extends WebViewClient {
        /**
         * Last URL handled, launched or loaded; an about:blank navigation uses it to decide
         * between re-dispatching to an app and reloading.
         */
        String lastUrl = "";

        /**
         * Returns true when the activity starts and otherwise shows errorMessageId unless it is 0;
         * handleUrl ignores the result and reports the URL as consumed either way.
         */
        private boolean launchIntent(String action, Uri uri, int errorMessageId) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if (errorMessageId != 0)
                    Toast.makeText(getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Same pattern as launchIntent, but the intent comes from BuildFlags.createIntent and
         * failure always shows the generic no-app message.
         */
        private boolean openExternalIntent(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = BuildFlags.createIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        /**
         * Returns true when the navigation is consumed, so the WebView does not load it, and false
         * to let the WebView load it; checks run in order: app URIs, tel, sms or smsto (only while
         * appSchemeHandling is false), mailto, geo, market, vnd.youtube, then the generic
         * app-scheme branch, the asset webkit URL and about:blank.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();

            if (UriHelper.isAppUri(uri)) {
                if (!BuildFlags.openAppUri(Website642083.this, uri))
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriHelper.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                launchIntent(Intent.ACTION_DIAL, UriFactory.rebuild(UriHelper.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!Website642083.this.appSchemeHandling && (("sms".equals(scheme)) || ("smsto".equals(scheme)))) {
                openExternalIntent(UriFactory.rebuild(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriFactory.rebuild(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriFactory.rebuild(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriFactory.rebuild(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriFactory.rebuild(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (appSchemeHandling) {
                Uri convertedUri = null;
                String convertedUrl = null;
                try {
                    if (UriHelper.isWebUri(uri)) {
                        lastUrl = url;
                        return false;
                    }
                    convertedUri = UriFactory.convert(uri);
                    convertedUrl = convertedUri.toString();
                    try {
                        BuildFlags.openUrl(view.getContext(), convertedUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = convertedUrl;
                    return true;
                } catch (Exception e) {
                }
                // A converted URI that exists is reported in the toast and becomes lastUrl;
                // otherwise the original URI is shown and recorded.
                if (UriHelper.isWebUri(uri))
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriHelper.shorten(UriHelper.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
                else if (convertedUri != null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriHelper.toDisplayString(convertedUri)), Toast.LENGTH_SHORT).show();
                    lastUrl = convertedUrl;
                    return true;
                } else
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriHelper.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                lastUrl = url;
                return true;
            } else if ("file:///android_asset/webkit/".equals(url))
                return false;
            else if ("about:blank".equalsIgnoreCase(url)) {
                uri = Uri.parse(lastUrl);
                boolean handled = false;
                if (uri != null) {
                    scheme = uri.getScheme();
                    if (("andromo".equals(scheme)) || ("tel".equals(scheme)) || ("mailto".equals(scheme)) || ("geo".equals(scheme)) || ("market".equals(scheme)) || ("vnd.youtube".equals(scheme)) || ("sms".equals(scheme)) || ("smsto".equals(scheme)))
                        handled = true;
                }
                if (handled) {
                    handleUrl(view, uri);
                    return true;
                } else {
                    view.loadUrl(lastUrl);
                    return true;
                }
            }
            // Remaining URLs such as http and https, when appSchemeHandling is false, are recorded
            // and loaded by the WebView.
            lastUrl = url;
            return false;
        }

        /**
         * API 24 and later deliver a Uri directly, while the string overload below parses one
         * first.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is recorded as lastUrl and consumed, so the WebView loads
            // nothing.
            if ((url == null) || url.equals(""))
                lastUrl = url;
            else
                return handleUrl(view, Uri.parse(url));
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Marks loading and expands the refresh indicator; onPageFinished reverses both.
            loading = true;
            animateRefresh();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loading = false;
            if (refreshItem != null)
                MenuItemCompat.collapseActionView(refreshItem);
            // Flushes cookies to storage after every finished page.
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Refresh reloads the current page and reports the item handled even when there is no
        // WebView.
        if (item.getItemId() == R.id.refresh) {
            if (webView != null)
                webView.reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Answers only request code 1 with a pending prompt; allowed ends true only if every
        // result is granted, so {GRANTED, DENIED} and an empty result array both deny.
        if ((requestCode == 1) && (pendingGeoCallback != null) && (pendingGeoOrigin != null)) {
            boolean allowed = false;
            if (grantResults.length > 0) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allowed = false;
                        break;
                    } else
                        allowed = true;
                }
            }
            pendingGeoCallback.invoke(pendingGeoOrigin, allowed, false);
            // Cleared so a later result cannot invoke the same callback again.
            pendingGeoCallback = null;
            pendingGeoOrigin = null;
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // Consuming the key keeps the activity open while WebView history remains.
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default system behavior
        return super.onKeyDown(keyCode, event);
    }
}
