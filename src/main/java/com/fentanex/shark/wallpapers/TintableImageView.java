/*
 * ImageView that tints its drawable with a ColorStateList through a colour filter. The tint comes
 * from the XML tint attribute at construction or from setTint, and drawableStateChanged reapplies
 * it when the list is stateful, so states such as pressed or focused pick their own colour.
 */
package com.fentanex.shark.wallpapers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintableImageView extends ImageView {

    private ColorStateList tintList;
    /**
     * SRC_IN replaces the drawable's colours with the tint while keeping its alpha.
     */
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadTint(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadTint(context, attrs, defStyleAttr);
    }

    /**
     * Picks the colour for the current drawable state, falling back to 0 (fully transparent) when
     * no state in the list matches.
     */
    private void applyTint() {
        if (this.tintList != null)
            setColorFilter(this.tintList.getColorForState(getDrawableState(), 0), this.tintMode);

    }

    private void loadTint(Context context, AttributeSet attrs, int defStyleAttr) {
        // With no context the view stays untinted.
        if (context == null)
            return;
        try {
            // The tint attribute is read first as a resource id so that AppCompat can
            // resolve colour lists, and then as an inline colour.
            TintTypedArray typedArray = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TintableImageView, defStyleAttr, 0);
            int resourceId = typedArray.getResourceId(R.styleable.TintableImageView_tint, 0);
            if (resourceId != 0)
                this.tintList = AppCompatResources.getColorStateList(context, resourceId);
            else {
                this.tintList = typedArray.getColorStateList(R.styleable.TintableImageView_tint);
            }
            typedArray.recycle();
            // Applies the loaded tint for the initial drawable state; a NotFoundException while
            // resolving the tint skips this and recycle, leaving the view untinted.
            applyTint();
        } catch (Resources.NotFoundException e) {
        }
    }

    /**
     * A null list clears the colour filter, while the given mode is still stored for a later tint.
     */
    public final void setTint(ColorStateList colorStateList, PorterDuff.Mode mode) {
        this.tintList = colorStateList;
        this.tintMode = mode;
        if (this.tintList != null) {
            super.setColorFilter(this.tintList.getColorForState(getDrawableState(), 0), mode);
            invalidate();
        } else
            super.clearColorFilter();
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only stateful lists can change colour with state, so other lists are not reapplied.
        if ((this.tintList != null) && (this.tintList.isStateful()))
            applyTint();
    }
}
