/*
 * Paints a shirt outline scaled to the view's size. The outline is filled with the main colour,
 * overlaid with stripes in the second colour when the stripe style is horizontal or vertical, and
 * outlined in dark grey. Each setter stores its value and invalidates, so the next draw uses all
 * three settings together.
 */
package com.privotra.prodigy3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.greendao.dbmodel.Team;

/**
 * Draws a plain shirt in a team's main colour, with stripes in its second colour.
 */
public class ShirtColorView extends View {
    /**
     * The shirt is split into this many bands and the odd ones are filled, so 5 bands give two
     * stripes, at bands 1 and 3.
     */
    private static final int STRIPE_COUNT = 5;

    private int mainColor;
    private int secondColor;
    /**
     * Null until setHorizontal is called, which draws no stripes.
     */
    private Team.ShirtStripe shirtStripe;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path shirtPath = new Path();

    public ShirtColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainColor(int mainColor) {
        this.mainColor = mainColor;
        invalidate();
    }

    public void setSecondColor(int secondColor) {
        this.secondColor = secondColor;
        invalidate();
    }

    /**
     * Takes any ShirtStripe; values other than kShirtHorizontal and kShirtVertical draw a plain
     * shirt.
     */
    public void setHorizontal(Team.ShirtStripe shirtStripe) {
        this.shirtStripe = shirtStripe;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();

        // Rebuilt on every draw from fractions of the current width and height, so the shirt
        // follows size changes.
        shirtPath.reset();
        shirtPath.moveTo(0.35f * w, 0.05f * h);
        shirtPath.lineTo(0.15f * w, 0.10f * h);
        shirtPath.lineTo(0.0f, 0.35f * h);
        shirtPath.lineTo(0.15f * w, 0.45f * h);
        shirtPath.lineTo(0.22f * w, 0.35f * h);
        shirtPath.lineTo(0.22f * w, 0.95f * h);
        shirtPath.lineTo(0.78f * w, 0.95f * h);
        shirtPath.lineTo(0.78f * w, 0.35f * h);
        shirtPath.lineTo(0.85f * w, 0.45f * h);
        shirtPath.lineTo(w, 0.35f * h);
        shirtPath.lineTo(0.85f * w, 0.10f * h);
        shirtPath.lineTo(0.65f * w, 0.05f * h);
        // The curve closes the neckline back to the starting shoulder point.
        shirtPath.quadTo(0.5f * w, 0.25f * h, 0.35f * w, 0.05f * h);
        shirtPath.close();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mainColor);
        canvas.drawPath(shirtPath, paint);

        if (shirtStripe == Team.ShirtStripe.kShirtHorizontal || shirtStripe == Team.ShirtStripe.kShirtVertical) {
            canvas.save();
            // Clipping keeps the stripe rectangles inside the shirt outline; restore() removes the
            // clip before the outline is stroked.
            canvas.clipPath(shirtPath);
            paint.setColor(secondColor);
            for (int i = 1; i < STRIPE_COUNT; i += 2) {
                if (shirtStripe == Team.ShirtStripe.kShirtHorizontal) {
                    // Worked case: height 100 gives horizontal stripes at 20..40 and 60..80.
                    canvas.drawRect(0, h * i / STRIPE_COUNT, w, h * (i + 1) / STRIPE_COUNT, paint);
                } else {
                    canvas.drawRect(w * i / STRIPE_COUNT, 0, w * (i + 1) / STRIPE_COUNT, h, paint);
                }
            }
            canvas.restore();
        }

        // The outline is stroked last so it sits over the stripes. Style and colour are reset at
        // the start of the next draw.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        canvas.drawPath(shirtPath, paint);
    }
}
