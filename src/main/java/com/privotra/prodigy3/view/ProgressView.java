/*
 * A LabelView that also paints a rounded bar from the left edge, as wide as shownProgress out of
 * max. progress is the value callers read, while shownProgress is what is drawn. An animator moves
 * shownProgress toward the target and snaps it to progress when it ends. A new change cancels the
 * running animator silently and starts from where the bar is drawn. With loop-backable on, a
 * target past max is animated past max; onDraw wraps it, and the stored progress keeps only the
 * remainder.
 */
package com.privotra.prodigy3.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.privotra.prodigy3.R;
import com.privotra.prodigy3.utils.ModelUtils;

/**
 * A label view with a bar behind its text and image. The bar shows progress out of max (100).
 * changeProgressTo and changeProgressBy move the bar with an animation and call the callback when
 * it ends, also when the value did not change; setProgress moves it at once without a callback.
 */
public class ProgressView extends LabelView {

    public interface ProgressViewCallBack {
        void onFinishAnimating(ProgressView progressView);
    }

    private static final long ANIMATION_DURATION = 1000;

    /**
     * The value callers see. It is set to the new target as soon as a change starts, not when its
     * animation ends.
     */
    private int progress;
    private int max = 100;
    // The value the bar is drawn at; it runs past max while a loop-backable change wraps.
    private float shownProgress;
    private boolean loopBackable;
    /**
     * Set just before start and cleared in onAnimationEnd, so cancels from changeProgressTo leave
     * it true until the next animation ends.
     */
    private boolean animationRunning;
    private int progressVisibility = VISIBLE;
    private ValueAnimator animator;
    private ProgressViewCallBack progressViewCallBack;
    private Paint barPaint;
    private RectF barRect;

    public ProgressView(Context context) {
        super(context);
        setupBar();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupBar();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupBar();
    }

    private void setupBar() {
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setColor(Color.rgb(0x2E, 0x9E, 0x3E));
        barRect = new RectF();
        // A ViewGroup-derived or text view may skip onDraw when this is on; clearing it makes sure
        // the bar is painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progressVisibility != VISIBLE) {
            return;
        }
        // Worked wrap: shownProgress 130 with max 100 draws 30, while exactly 100 still draws a
        // full bar.
        float shown = shownProgress > max ? shownProgress - max : shownProgress;
        barRect.set(0, 0, getWidth() * shown / max, getHeight());
        // Read on every draw, so the corner follows the current resources.
        float radius = getResources().getDimension(R.dimen.round_corner_radius);
        canvas.drawRoundRect(barRect, radius, radius, barPaint);
    }

    /**
     * Sets the value at once. A running animation is ended first, which calls the callback.
     */
    public void setProgress(int value) {
        // end() jumps to the final value and runs onAnimationEnd, which fires the callback, before
        // the new value replaces progress.
        if (animator != null && animationRunning) {
            animator.end();
        }
        progress = ModelUtils.boundValue(value, 0, max);
        shownProgress = progress;
        invalidate();
    }

    /**
     * Animates the bar to value, kept in 0..max. When loop-backable, a value past max runs the
     * bar to its end and on from 0, and the progress becomes value - max.
     */
    public void changeProgressTo(int value) {
        // When loop-backable, only the lower bound is applied so a value past max can wrap.
        int target = loopBackable ? Math.max(value, 0) : ModelUtils.boundValue(value, 0, max);
        if (animator != null) {
            // cancel() also delivers onAnimationEnd, so the listeners are removed first; otherwise
            // the old run would fire the callback and overwrite shownProgress.
            animator.removeAllListeners();
            animator.cancel();
        }
        // Worked wrap: progress 80, loop-backable, changeProgressBy(40) gives target 120. progress
        // becomes 20, and the bar runs 80 to 120, drawn full at 100 and then from 1 again.
        progress = (loopBackable && target >= max) ? target - max : target;

        // Starting from shownProgress rather than progress lets an interrupted change carry on
        // from where the bar is drawn.
        animator = ValueAnimator.ofFloat(shownProgress, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Snapping to progress makes a wrapped run rest at its remainder, for example 20
                // rather than 120.
                shownProgress = progress;
                animationRunning = false;
                invalidate();
                if (progressViewCallBack != null) {
                    progressViewCallBack.onFinishAnimating(ProgressView.this);
                }
            }
        });
        animationRunning = true;
        animator.start();
    }

    public void changeProgressBy(int amount) {
        // Adds to progress, which already holds the last target, so quick successive calls add up.
        // For example, 10, then +5 twice, ends at 20 even mid-animation.
        changeProgressTo(progress + amount);
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public void setLoopBackable(boolean loopBackable) {
        this.loopBackable = loopBackable;
    }

    public boolean isAnimationRunning() {
        return animationRunning;
    }

    /**
     * Shows or hides the bar only; the text, image and background stay.
     */
    public void setProgressVisibility(int visibility) {
        progressVisibility = visibility;
        // Only a redraw is needed: the bar is skipped in onDraw while the value is not VISIBLE.
        invalidate();
    }

    public void setProgressViewCallBack(ProgressViewCallBack progressViewCallBack) {
        this.progressViewCallBack = progressViewCallBack;
    }
}
