/*
 * Starts the given intent from the given activity through one static call, without creating an
 * instance.
 */
package com.fentanex.shark.wallpapers;

import android.app.Activity;
import android.content.Intent;

final class ActivityLauncher {
    private ActivityLauncher() {
    }

    static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
