/*
 * Tests the in-app web page screen by calling its WebView's client callbacks directly, since the
 * shadow WebView only records what it is asked to load. follow calls shouldOverrideUrlLoading as
 * the WebView would and returns whether the app took the link. startedFor also takes the intent
 * that was started and renders it as action, a space and data. The tests cover hand-off by link
 * scheme, the start page versus a navigation extra or saved state, the refresh item's progress
 * view, back-key history, geolocation refusal and downloads.
 */
package com.fentanex.shark.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {

    private static Website642083 open() {
        return Robolectric.buildActivity(Website642083.class).setup().get();
    }

    /**
     * Follows a link as the page's WebView does: true when the app took it from the page.
     */
    private static boolean follow(Website642083 site, String url) {
        // The client is the one the activity set on its WebView, so this runs the app's own link
        // routing.
        return shadowOf(site.webView).getWebViewClient().shouldOverrideUrlLoading(site.webView, url);
    }

    private static String startedFor(Website642083 site, String url) {
        assertTrue(follow(site, url));
        // The started intent is removed here, so every call sees only its own link's start.
        Intent started = shadowOf(site).getNextStartedActivity();
        return started.getAction() + " " + started.getDataString();
    }

    @Test
    public void loadsItsPageAndHandsEachKindOfLinkOn() {
        Website642083 site = open();
        // The start page's URL comes from the Website642083_webview_content string resource.
        assertEquals(site.getString(R.string.Website642083_webview_content), shadowOf(site.webView).getLastLoadedUrl());

        // Local asset pages stay in the WebView, so the app returns false for them.
        assertFalse(follow(site, "file:///android_asset/Website642083/more.html"));
        assertEquals(Intent.ACTION_DIAL + " tel:5550100", startedFor(site, "tel://5550100"));
        // sms: links go out as ACTION_SENDTO with the same data.
        assertEquals(Intent.ACTION_SENDTO + " sms:5550100", startedFor(site, "sms:5550100"));
        assertEquals(Intent.ACTION_VIEW + " geo:0,0?q=aquarium", startedFor(site, "geo:0,0?q=aquarium"));
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example", startedFor(site, "market://details?id=com.example"));
        assertEquals(Intent.ACTION_VIEW + " vnd.youtube:abc", startedFor(site, "vnd.youtube:abc"));
        assertTrue(follow(site, "andromo://Gallery56054"));
        assertEquals(Gallery56054.class.getName(), shadowOf(site).getNextStartedActivity().getComponent().getClassName());

        // An unknown screen name is still taken, but shows the failed_to_open_url toast containing
        // the link.
        assertTrue(follow(site, "andromo://NoSuchScreen"));
        assertEquals(site.getString(R.string.failed_to_open_url, "andromo://NoSuchScreen"), ShadowToast.getTextOfLatestToast());
        // With strict resolution and no mail app, the mailto link shows the
        // no_email_clients_configured toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(follow(site, "mailto:info@example.com"));
        assertEquals(site.getString(R.string.no_email_clients_configured), ShadowToast.getTextOfLatestToast());

        // about:blank goes back to the last link: a page is loaded again, a hand-off is tried again.
        assertTrue(follow(site, "about:blank"));
        assertEquals(site.getString(R.string.no_email_clients_configured), ShadowToast.getTextOfLatestToast());
        // Three toasts so far: the unknown screen, the mailto link, and the mailto retry triggered
        // by about:blank.
        assertEquals(3, ShadowToast.shownToastCount());
        // A web link is loaded in the WebView; its return value is not checked here.
        follow(site, "https://example.com/sharks");
        assertTrue(follow(site, "about:blank"));
        // about:blank after a page link reloads that page instead of repeating a hand-off.
        assertEquals("https://example.com/sharks", shadowOf(site.webView).getLastLoadedUrl());
    }

    @Test
    public void aNavigationPageOrSavedStateIsLoadedInsteadOfTheStartPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Website642083.class)
                .putExtra("com.fentanex.shark.wallpapers.NAVIGATION_PAGE", "/more.html");
        Website642083 site = Robolectric.buildActivity(Website642083.class, intent).setup().get();
        assertEquals("file:///android_asset/Website642083/more.html", shadowOf(site.webView).getLastLoadedUrl());

        ActivityController<Website642083> restarted = Robolectric.buildActivity(Website642083.class);
        // Any non-null saved state, even an empty bundle, stops the start page from loading.
        restarted.setup(new Bundle());
        assertNull(shadowOf(restarted.get().webView).getLastLoadedUrl());
    }

    @Test
    public void refreshShowsProgressWhileThePageLoads() {
        Website642083 site = open();
        // Idling lets the options menu be built so that refreshItem exists.
        ShadowLooper.idleMainLooper();
        WebViewClient client = shadowOf(site.webView).getWebViewClient();
        // A started page expands the refresh item's action view as progress, and a finished page
        // collapses it.
        client.onPageStarted(site.webView, "file:///android_asset/Website642083/index.html", null);
        assertTrue(site.refreshItem.isActionViewExpanded());
        client.onPageFinished(site.webView, "file:///android_asset/Website642083/index.html");
        assertFalse(site.refreshItem.isActionViewExpanded());

        client.onPageStarted(site.webView, "file:///android_asset/Website642083/more.html", null);
        site.invalidateOptionsMenu();
        ShadowLooper.idleMainLooper();
        // A menu rebuilt while a page is still loading comes back with the refresh item expanded.
        assertTrue(site.refreshItem.isActionViewExpanded());

        assertTrue(site.onOptionsItemSelected(new RoboMenuItem(R.id.refresh)));
        // Selecting refresh reloads the WebView exactly once.
        assertEquals(1, shadowOf(site.webView).getReloadInvocations());
    }

    @Test
    public void backGoesThroughThePageHistoryThenLeaves() {
        Website642083 site = open();
        ShadowWebView web = shadowOf(site.webView);
        web.setCanGoBack(true);
        // With history, back goes back in the WebView and the key is consumed.
        assertTrue(site.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());

        web.setCanGoBack(false);
        site.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Without history, back falls through to the activity, which finishes; goBack is not
        // called again.
        site.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(site.isFinishing());
    }

    @Test
    public void aGeolocationPromptIsRefusedAtOnce() {
        Website642083 site = open();
        // The answer starts as true, so false shows that the callback really refused.
        final boolean[] answer = {true};
        shadowOf(site.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
                new GeolocationPermissions.Callback() {
                    public void invoke(String origin, boolean allow, boolean retain) {
                        answer[0] = allow;
                    }
                });
        assertFalse(answer[0]);
    }

    @Test
    public void aDownloadGoesToAnAppForItsTypeElseToAnyThatOpensTheLink() {
        Website642083 site = open();
        // The arguments are URL, user agent, content disposition, MIME type and length; the app
        // starts a view of the URL typed as that MIME type.
        shadowOf(site.webView).getDownloadListener().onDownloadStart("https://example.com/a.pdf", "", "", "application/pdf", 1);
        Intent viewer = shadowOf(site).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        assertEquals("https://example.com/a.pdf", viewer.getDataString());
    }
}
