/*
 * Checks which store link each Market class opens from the launcher. It registers fake resolving
 * apps in the shadow package manager, calls runIntent, then reads the launcher's next started
 * activity. installAppFor makes a given intent resolvable and is also used by WallpaperTest.
 * opened takes the next started intent, requires a VIEW action and returns its data string. Once
 * checkActivities(true) is on, starting an intent that nothing resolves throws
 * ActivityNotFoundException instead of being recorded, so only links given an app can open.
 */
package com.fentanex.shark.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own launcher that setup()
     * has taken through create, start and resume.
     */
    private final Activity launcher = Robolectric.buildActivity(Dashboard000.class).setup().get();

    /**
     * Installs an app that takes the intent.
     */
    static void installAppFor(Intent intent) {
        // A match only needs an activityInfo with a package and class name; the names themselves
        // are arbitrary.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.app";
        app.activityInfo.name = "Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(intent, app);
    }

    private String opened() {
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // the starts in order; if nothing was started it returns null and the getAction call
        // throws.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        return started.getDataString();
    }

    @Test
    public void onAnAmazonDeviceTheAmazonStoreOpens() {
        // The manufacturer is static build state, so it affects every Market call that follows in
        // this test.
        ShadowBuild.setManufacturer("Amazon");
        new Market44931().runIntent(launcher);
        assertEquals("amzn://apps/android?p=com.fentanex.shark.wallpapers.hd", opened());

        // From here on, an intent without a registered app fails to start, so Market44945 can open
        // only because its web link is installed on the next line.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        installAppFor(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?s=Fentanex")));
        new Market44945().runIntent(launcher);
        assertEquals("http://www.amazon.com/gp/mas/dl/android?s=Fentanex", opened());

        // Nothing is registered for Market44946's link, so no activity starts and the user sees
        // the unable_to_open_market_link toast instead.
        new Market44946().runIntent(launcher);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals(launcher.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whereAStoreAppIsInstalledItOpensTheLink() {
        installAppFor(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details")));
        new Market44946().runIntent(launcher);
        assertEquals("market://dev?id=5700313618786177705", opened());
    }

    @Test
    public void whereNoAppTakesTheStoreLinkTheWebStoreOpens() {
        // Strict resolution plus an app only for the http link means that link is the one expected
        // to open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        installAppFor(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.fentanex.whale.wallpapers")));
        new Market44932().runIntent(launcher);
        assertEquals("http://play.google.com/store/apps/details?id=com.fentanex.whale.wallpapers", opened());
    }
}
