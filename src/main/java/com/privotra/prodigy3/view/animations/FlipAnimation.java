/*
 * Flips a view in two halves of HALF_FLIP_DURATION each. The first half turns the parent edge-on,
 * the visible sides are swapped, and the second half turns it back flat. flipAnimateWithDelay
 * chooses the direction from the front view's visibility once the delay has passed.
 */
package com.privotra.prodigy3.view.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Turns a view over around its vertical axis: at half turn the side shown is hidden and the other
 * side shown.
 */
public class FlipAnimation {
    private static final long HALF_FLIP_DURATION = 150;

    /**
     * Hides from and shows to, turning parent over.
     */
    public static void flipAnimate(final View parent, final View from, final View to) {
        // Stops at 90 degrees, where the parent is edge-on, so the swap happens while neither side
        // can be seen.
        ObjectAnimator firstHalf = ObjectAnimator.ofFloat(parent, View.ROTATION_Y, 0f, 90f);
        firstHalf.setDuration(HALF_FLIP_DURATION);
        firstHalf.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                from.setVisibility(View.GONE);
                to.setVisibility(View.VISIBLE);
                // Starts from -90 rather than 90 so the new side keeps turning the same way
                // instead of swinging back.
                ObjectAnimator secondHalf = ObjectAnimator.ofFloat(parent, View.ROTATION_Y, -90f, 0f);
                secondHalf.setDuration(HALF_FLIP_DURATION);
                secondHalf.start();
            }
        });
        firstHalf.start();
    }

    /**
     * After delay ms, turns parent over from whichever of front and back is shown to the other.
     * The side shown is read when the flip starts.
     */
    public static void flipAnimateWithDelay(final View parent, final View front, final View back, long delay) {
        // Runs on the parent's message queue, so the flip starts on the UI thread after the delay.
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the front is checked: a front that is INVISIBLE or GONE makes the back
                // count as the shown side.
                if (front.getVisibility() == View.VISIBLE) {
                    flipAnimate(parent, front, back);
                } else {
                    flipAnimate(parent, back, front);
                }
            }
        }, delay);
    }
}
