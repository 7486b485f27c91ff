/*
 * A transient overlay that covers the whole activity. A translucent band one third of the screen
 * high slides in from the right edge to the left, holding either a text message or a one-shot
 * frame animation. setText or setDrinkAnimation chooses the mode by toggling which centered child
 * is visible, so one of them should be called before show. show adds the overlay to the activity's
 * content, starts the slide and removes the overlay after two seconds. A click listener that does
 * nothing keeps taps from reaching the views underneath while it is up.
 */
package com.privotra.prodigy3.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privotra.prodigy3.R;

import java.util.Arrays;
import java.util.List;

public class AlertView extends AbsoluteLayout {
    private RelativeLayout background;
    private TextView textView;
    /**
     * Kept as a field so the slide runnable can move x and relayout the band on each step.
     */
    private AbsoluteLayout.LayoutParams backgroundLp;
    private ImageView imageView;

	public AlertView(Context context) {
		super(context);
        init();
	}

    public AlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The text and image are both centered in the same band and overlap, so only their visibility
     * decides what shows.
     */
    private void init() {
        background = new RelativeLayout(getContext());
        // Alpha 150 of 255 gives a semi-transparent black band.
        background.setBackgroundColor(Color.argb(150, 0, 0, 0));

        RelativeLayout.LayoutParams textViewLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);

        textView = new TextView(getContext());
        float textSize = getResources().getDimension(R.dimen.left_bar_txt_size);
        Log.d("Orin", "alert text size");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(Color.WHITE);
        textView.setLayoutParams(textViewLp);

        background.addView(textView);

        RelativeLayout.LayoutParams imageViewLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView = new ImageView(getContext());
        imageView.setLayoutParams(imageViewLp);
        background.addView(imageView);

        // Having a click listener makes the overlay consume taps across the screen, even outside
        // the band.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                /* do nothing */
            }
        });
    }

    public void show(Activity activity) {
        int scrW = activity.getWindowManager().getDefaultDisplay().getWidth();
        int scrH = activity.getWindowManager().getDefaultDisplay().getHeight();
        int viewH = scrH / 3;
        // AbsoluteLayout params are (width, height, x, y). Starting at x = scrW puts the band just
        // off the right edge, and y = viewH places it in the middle third of the screen.
        backgroundLp = new LayoutParams(scrW, viewH, scrW, viewH);
        background.setLayoutParams(backgroundLp);
        addView(background);

        // The overlay is added on top of the activity's existing content, filling it.
        activity.addContentView(this,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

		/* move */
		final int distance = scrW / 10;

        // Removal is scheduled from show itself, so the overlay lasts about 2 s whatever the slide
        // is doing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup)getParent()).removeView(AlertView.this);
            }
        }, 2000);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both children start visible, and text is checked first, so the text branch runs
                // unless setDrinkAnimation was called. Slide example: scrW 1080 gives a step of
                // 108, so x goes 972, 864, and so on every 20 ms, reaching 0 after 10 steps, about
                // 200 ms. If scrW is not a multiple of 10, the last step goes below 0 and is
                // clamped to 0.
                if (textView.getVisibility() == View.VISIBLE) {
                    backgroundLp.x -= distance;
                    if (backgroundLp.x > 0)
                        AlertView.this.postDelayed(this, 20);
                    else
                        backgroundLp.x = 0;
                    requestLayout();
                } else if (imageView.getVisibility() == View.VISIBLE) {
                    backgroundLp.x -= distance;
                    if (backgroundLp.x > 0)
                        AlertView.this.postDelayed(this, 20);
                    else
                        backgroundLp.x = 0;
                    requestLayout();

                    // This block runs on every slide step, so a fresh one-shot animation is built
                    // and set each time; the one set on the final step is the one left to finish.
                    final AnimationDrawable animation = new AnimationDrawable();

                    List<Integer> animationIDs = Arrays.asList(R.drawable.platinum1,
                            R.drawable.platinum2, R.drawable.platinum3,
                            R.drawable.platinum4, R.drawable.platinum5,
                            R.drawable.platinum6, R.drawable.platinum7,
                            R.drawable.platinum8, R.drawable.platinum9,
                            R.drawable.platinum9, R.drawable.platinum10,
                            R.drawable.platinum11, R.drawable.platinum12,
                            R.drawable.platinum13, R.drawable.platinum14);


                    // Each listed frame shows for 50 ms, so the 15 entries play for about 750 ms
                    // in total.
                    for (Integer animationID : animationIDs) {
                        animation.addFrame(getResources().getDrawable(animationID), 50);
                    }

                    animation.setOneShot(true);

                    imageView.setImageDrawable(animation);
                    // Starting is posted to the image view's queue so it runs after the drawable
                    // has been set on the view.
                    imageView.post(new Runnable() {
                        public void run() {
                            animation.start();
                        }
                    });
                }
            }
        }, 20);
	}

    /**
     * Selects text mode for the next show.
     */
    public void setText(String text) {
        textView.setText(text);
        imageView.setVisibility(INVISIBLE);
        textView.setVisibility(VISIBLE);
    }

    /**
     * Selects the frame animation mode for the next show; the frames are supplied inside show.
     */
    public void setDrinkAnimation() {
        imageView.setVisibility(VISIBLE);
        textView.setVisibility(INVISIBLE);
    }
}
