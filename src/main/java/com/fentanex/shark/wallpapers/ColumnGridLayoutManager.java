/*
 * Grid layout manager that, on tablets, raises the column count so columns stay near the width
 * they would have if the screen were split into the base span. The span is recomputed when the
 * manager attaches to a RecyclerView, or after the first layout if the view is not yet measured.
 * The view is held weakly and cleared on detach, and spanCount mirrors the last value given to
 * setSpanCount, so each result becomes the next base.
 */
package com.fentanex.shark.wallpapers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int spanCount;
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returns the base unchanged when no view is attached, when its width is still zero, or on
     * non-tablets.
     */
    protected final int computeSpanCount(int spanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return spanCount;
        }
        // A zero width cannot be divided into columns yet, so a listener reruns this after layout.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return spanCount;
        }
        Context context = recyclerView.getContext();
        if (ScreenUtils.isTablet(context)) {
            int recyclerViewWidth = recyclerView.getWidth();
            int screenWidth = ScreenUtils.getScreenWidth(context);
            int desiredColumnWidth = screenWidth / spanCount;
            int diffBest = Integer.MAX_VALUE;

            int value = spanCount;
            // Tries base through base+8, stopping once the gap grows; ties keep the smaller span.
            // E.g. screen 1280, base 4 gives a target of 320; view width 2000: 4→500 (gap 180),
            // 5→400 (80), 6→333 (13), 7→285 (35) stops, returning 6.
            for (int spanDiff = 0; spanDiff < 9; spanDiff++) {
                int guessSpan = spanCount + spanDiff;
                int columnWidth = recyclerViewWidth / guessSpan;
                int diff = Math.abs(columnWidth - desiredColumnWidth);
                if (diff < diffBest) {
                    diffBest = diff;
                    value = guessSpan;
                } else if (diff > diffBest) {
                    break;
                }
            }
            return value;
        } else {
            return spanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        // Set before computing, since computeSpanCount reads this reference.
        recyclerViewRef = new WeakReference<>(recyclerView);
        setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView v) {
            recyclerView = v;
        }

        @SuppressWarnings("deprecation")
        @SuppressLint("NewApi")
        public final void onGlobalLayout() {
            // Removing itself first makes the listener fire once; before API 16 only the older
            // removal name exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanCount(computeSpanCount(ColumnGridLayoutManager.this.spanCount));
        }
    }
}
