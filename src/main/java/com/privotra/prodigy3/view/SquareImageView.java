/*
 * Measures as an ordinary ImageView and, when square is set, shrinks both sides to the smaller
 * measured side.
 */
package com.privotra.prodigy3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that, when square, measures both sides to the smaller of the two.
 */
public class SquareImageView extends ImageView {
    private boolean square;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSquare(boolean square) {
        this.square = square;
        // Requests a new layout so the changed flag takes effect at the next measure.
        requestLayout();
    }

    public boolean isSquare() {
        return square;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ImageView measures first; the square step only shrinks the result. For example, 300 x
        // 200 becomes 200 x 200.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (square) {
            int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(size, size);
        }
    }
}
