/*
 * Smoke run that prints instead of asserting: it builds the launcher, prints its title and list
 * entries, then clicks each entry and reports what started. An explicit intent, one with a
 * component, is launched as its own activity, has its class and title printed, and is then paused,
 * stopped and destroyed. An implicit intent is printed as its action and data. launcherClass loads
 * the activity class that a component names.
 */
package com.fentanex.shark.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in Robolectric, prints the launcher, then opens each entry and prints what it
 * shows or the intent it starts. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Dashboard000 launcher = Robolectric.buildActivity(Dashboard000.class).setup().get();
        ListView list = launcher.findViewById(R.id.list);
        System.out.println("== " + launcher.getSupportActionBar().getTitle());
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + i + ". " + list.getItemAtPosition(i));
        }
        for (int i = 0; i < list.getCount(); i++) {
            // The click passes no view; position and id are both the entry index.
            list.performItemClick(null, i, i);
            // Each call removes the intent it returns, so every entry reports only what its own
            // click started.
            Intent started = shadowOf(launcher).getNextStartedActivity();
            System.out.print("-> " + list.getItemAtPosition(i) + ": ");
            if (started == null) {
                System.out.println("nothing started");
            } else if (started.getComponent() != null) {
                ActivityController<Activity> screen = Robolectric.buildActivity(
                        launcherClass(started), started).setup();
                // Work posted during setup runs first, so the printed title is the one the screen
                // ends up with.
                ShadowLooper.idleMainLooper();
                System.out.println("screen " + screen.get().getClass().getSimpleName()
                        + " titled \"" + screen.get().getTitle() + "\"");
                // Tearing each screen down before the next click keeps the screens from
                // overlapping.
                screen.pause().stop().destroy();
            } else {
                System.out.println(started.getAction() + " " + started.getData());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> launcherClass(Intent intent) {
        try {
            // The cast holds only if the component names an Activity subclass; a missing class
            // becomes an IllegalStateException that fails the run.
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
