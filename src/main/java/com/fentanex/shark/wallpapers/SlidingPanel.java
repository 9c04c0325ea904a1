/*
 * Panel that slides up from the bottom of its parent to open and slides down with a fade to close.
 * setOpen decides from the requested state, whether to animate and whether the panel is currently
 * on screen; opening pins the panel to the bottom of a RelativeLayout parent before it becomes
 * visible, and closing with animation defers hiding to hideListener so the panel stays drawn until
 * the slide ends. SavedState parcels one int after the superclass state.
 */
package com.fentanex.shark.wallpapers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SlidingPanel extends LinearLayout {
    /**
     * Animation length in milliseconds, applied to the whole animation set.
     */
    private int duration;
    /**
     * Last requested state; setOpen returns at once when asked for the state already held.
     */
    private boolean open;
    private Animation fadeAnimation;
    /**
     * Sets the panel to GONE only when the closing slide ends, so it is not hidden mid-animation.
     */
    Animation.AnimationListener hideListener;

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.duration = 300;
        this.open = false;
        this.fadeAnimation = null;
        this.hideListener = new Animation.AnimationListener() {

            public final void onAnimationRepeat(Animation animation) {
            }

            public final void onAnimationStart(Animation animation) {
            }

            public final void onAnimationEnd(Animation animation) {
                SlidingPanel.this.setVisibility(View.GONE);
            }
        };
        // The duration attribute is read in milliseconds, with 300 used when it is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
        this.duration = typedArray.getInt(R.styleable.SlidingPanel_duration, 300);
        typedArray.recycle();
        // Loaded once here and added to the set only when closing with animation.
        this.fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
    }

    public final void setOpen(boolean isOpen, boolean animate) {
        if (isOpen == this.open)
            return;
        // A false result means no part of the panel is on screen, in which case closing skips the
        // animation and hides immediately.
        boolean visible = getLocalVisibleRect(new Rect());
        TranslateAnimation translateAnimation = null;
        // The true flag makes the set's interpolator shared by every child animation.
        AnimationSet animationSet = new AnimationSet(true);
        this.open = isOpen;

        if (this.open) {
            // Replaces the layout params with full width, wrap height and ALIGN_PARENT_BOTTOM. The
            // parent must therefore be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            setLayoutParams(layoutParams);
            setVisibility(View.VISIBLE);
            // The slide starts getHeight() pixels below the final position, for example 200 for a
            // 200-pixel panel; before the first layout the height is 0 and the slide covers no
            // distance.
            if (animate)
                translateAnimation = new TranslateAnimation(0.0F, 0.0F, getHeight(), 0.0F);
        } else if ((animate) && (visible)) {
            // Slides down by the panel's own height while the fade runs, and hideListener hides
            // the panel at the end.
            translateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, getHeight());
            translateAnimation.setAnimationListener(this.hideListener);
            animationSet.addAnimation(this.fadeAnimation);
        } else {
            // Reached when closing without animation or while off screen, so the panel hides
            // immediately.
            setVisibility(View.GONE);
        }
        if ((animate) && (translateAnimation != null)) {
            animationSet.addAnimation(translateAnimation);
            // The set's duration applies to every child, so the fade runs for the same time as the
            // slide.
            animationSet.setDuration(this.duration);
            animationSet.setInterpolator(new AccelerateInterpolator(1.0F));
            startAnimation(animationSet);
        }
    }

    /**
     * State holder whose parcel constructor must read fields in the order writeToParcel writes
     * them: superclass state first, then the int.
     */
    static class SavedState extends View.BaseSavedState {
        /**
         * The creator reaches the private parcel constructor through the package-level overload
         * that takes a marker byte.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator() {
            public final Object createFromParcel(Parcel parcel) {
                return new SavedState(parcel, (byte) 0);
            }

            public final Object[] newArray(int size) {
                return new SavedState[size];
            }
        };
        int value;

        private SavedState(Parcel parcel) {
            super(parcel);
            this.value = parcel.readInt();
        }

        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeInt(this.value);
        }

        /**
         * The marker byte is ignored and only distinguishes this overload from the private
         * constructor.
         */
        SavedState(Parcel parcel, byte marker) {
            this(parcel);
        }
    }
}
