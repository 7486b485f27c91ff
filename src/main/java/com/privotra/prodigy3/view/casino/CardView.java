/*
 * Paints a blackjack card with a Drawable that reads the card object on every draw. The face shows
 * a rank from RANKS and the first letter of getStringSuit, while a closed card gets a filled back.
 * init installs a new drawable, so each call replaces the previous one.
 */
package com.privotra.prodigy3.view.casino;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.privotra.prodigy3.models.BlackJackCard;

/**
 * Shows a blackjack card as a plain drawing: rank and suit letter on a white card, red for hearts
 * and diamonds. The card is drawn as it is at draw time, so a closed card shows a back until it
 * is opened.
 */
public class CardView extends ImageView {

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Activity activity, BlackJackCard card) {
        // The drawable keeps this card object, so changes to it, such as opening it, show at the
        // next redraw.
        setImageDrawable(new CardDrawable(card));
    }

    private static class CardDrawable extends Drawable {
        /**
         * Index 0 is empty so rank values index directly: 1 gives "A", 11 gives "J" and 13 gives
         * "K".
         */
        private static final String[] RANKS = {"", "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};

        private final BlackJackCard card;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();

        CardDrawable(BlackJackCard card) {
            this.card = card;
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The corner radius scales with the width: at the intrinsic 64 wide it is 8.
            float radius = bounds.width() / 8f;
            rect.set(bounds);
            // Inset by one pixel so the stroked border is not cut off at the bounds' edges.
            rect.inset(1, 1);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(card.isOpen() ? Color.WHITE : Color.rgb(0x1E, 0x4F, 0xA0));
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.DKGRAY);
            canvas.drawRoundRect(rect, radius, radius, paint);
            // A closed card shows only its back and border.
            if (!card.isOpen()) {
                return;
            }

            paint.setStyle(Paint.Style.FILL);
            // Suits 1 and 2 are drawn red and all others black.
            paint.setColor(card.suit == 1 || card.suit == 2 ? Color.RED : Color.BLACK);
            // Text is a third of the card's height; at the intrinsic 90 high that is 30, with
            // baselines at 40.5 for the rank and 76.5 for the suit letter.
            paint.setTextSize(bounds.height() / 3f);
            canvas.drawText(RANKS[card.rank], bounds.exactCenterX(), bounds.top + bounds.height() * 0.45f, paint);
            canvas.drawText(card.getStringSuit().substring(0, 1).toUpperCase(),
                    bounds.exactCenterX(), bounds.top + bounds.height() * 0.85f, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            // With 697, sets the natural 64 x 90 size an ImageView uses when wrapping its content.
            return 64;
        }

        @Override
        public int getIntrinsicHeight() {
            return 90;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the rounded corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
