/*
 * Gives a TextView rounded corners in its own background colour when the layout sets a plain
 * colour there.
 */
package com.privotra.prodigy3.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.privotra.prodigy3.utils.ViewUtils;

/**
 * A text view whose plain colour background, when the layout gives one, gets rounded corners.
 */
public class RoundCornerTextView extends TextView {

    public RoundCornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a ColorDrawable background is replaced; gradients, images or no background stay
        // unchanged.
        if (getBackground() instanceof ColorDrawable) {
            ViewUtils.makeRoundCorner(context, this, ((ColorDrawable) getBackground()).getColor());
        }
    }
}
