/*
 * One helper that counts a LabelView's integer text to a new value over half a second using a
 * ValueAnimator.
 */
package com.privotra.prodigy3.utils;

import android.animation.ValueAnimator;
import android.app.Activity;

import com.privotra.prodigy3.view.LabelView;

public class LabelAnimation {
    private static final long ANIMATION_DURATION = 500;

    /**
     * Counts the label's number up or down to value. A label that does not show a number is set
     * to value at once.
     */
    public static void updateLabelWithAnimation(Activity activity, final LabelView label, int value) {
        int from;
        try {
            // Any text that is not a plain integer, for example "1,500", fails to parse and is
            // replaced at once. "120" going to 200 instead animates through the values 120 to 200
            // over 500 ms.
            from = Integer.parseInt(label.getText());
        } catch (NumberFormatException e) {
            label.setText("" + value);
            return;
        }

        ValueAnimator animator = ValueAnimator.ofInt(from, value);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the text, so the last frame leaves the target value shown.
                label.setText("" + animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
