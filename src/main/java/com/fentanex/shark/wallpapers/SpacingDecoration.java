package com.fentanex.shark.wallpapers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the given spacing between grid cells: half of it on each side of every cell.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public SpacingDecoration(Context context, float dp) {
        // The cast truncates, then halving rounds down. For example, 5dp at density 1 gives 2 px a
        // side, so cells sit 4 px apart.
        halfSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Outer cells get the half too, so the grid's edge has half the gap between cells.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
