package com.fentanex.shark.wallpapers;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of every screen: applies the detail theme overrides, sets the screen's layout, its toolbar
 * with Up where the parent is reachable, and loads the delayed ad once the screen is shown.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Sets the screen's layout; called from onCreate.
     */
    protected abstract void setContentView();

    /**
     * The style applied over the theme of detail screens.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate and setContentView, so every view the screen inflates
            // picks up the overrides.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (isParentReachable()) {
                // getSupportActionBar gives the bar only after setSupportActionBar, so Up is set
                // inside the toolbar branch.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        // Runs once the main thread is done showing the screen.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The screen may already be closing when the post runs; no ad loads then.
                if (!isFinishing()) {
                    onDelayedAdLoad();
                }
            }
        });
    }

    /**
     * The window's title, which the toolbar shows.
     */
    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    /**
     * Called once, shortly after the screen is first shown; screens load their ads here.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up returns to the screen before.
        if (item.getItemId() == android.R.id.home) {
            // Up finishes this screen instead of starting its parent, so the screen before keeps
            // its state. isParentReachable is what ensures there is one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class NavigationHelper {
        /**
         * Up belongs to the "material" navigation style, and leads back to the screen that opened
         * this one, so there must be one.
         */
        public boolean isParentReachable(AndromoActivity activity, String style) {
            // isTaskRoot is true when no screen of the task lies below this one.
            return "material".equals(style) && !activity.isTaskRoot();
        }
    }
}
