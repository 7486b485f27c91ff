/*
 * A square card that stacks a main and a back image from the flip_image_view layout, on a dark
 * grey background, and flips between them with FlipAnimation. The constructors inflate the layout
 * with no images. initialize with resource ids inflates it again and loads the images. isFlipped
 * toggles as soon as flip is called, not when the animation ends.
 */
package com.privotra.prodigy3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privotra.prodigy3.R;
import com.privotra.prodigy3.view.animations.FlipAnimation;

public class FlipImageView extends RelativeLayout {

	private ImageView mainImgView;
	private ImageView backImgView;

	public static final int MARGIN = 5;
	private boolean isFlipped;
	/**
	 * Stays 0 until initialize is given a positive main id.
	 */
	private int mainResId;

	public FlipImageView(Context context) {
		super(context);

		initialize(context);
	}

	public FlipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initialize(context);
	}

	public FlipImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initialize(context);
	}

	public void initialize(Context context) {
		initialize(context, -1, -1);
	}
	
	public boolean isFlipped(){
		return isFlipped;
	}

	public void initialize(Context context, int mainResId, int backResId) {
		// The constructor inflated the layout already: clear it so only one copy stays.
		removeAllViews();
		inflate(context, R.layout.flip_image_view, this);
		setBackgroundResource(android.R.color.darker_gray);
		
		// Ids of zero or below skip the image, and its view field is not set.
		if (mainResId > 0) {
			mainImgView = (ImageView) findViewById(R.id.main_image);
			mainImgView.setImageDrawable(context.getResources().getDrawable(mainResId));
			this.mainResId = mainResId;
		}
		if (backResId > 0) {
			backImgView = (ImageView) findViewById(R.id.back_image);
			backImgView.setImageDrawable(context.getResources().getDrawable(backResId));
		}
		
		isFlipped = false;

	}

	public void flip() {
		flip(0);
	}

	public void flip(long delay) {
		FlipAnimation.flipAnimateWithDelay(this,mainImgView, backImgView,delay);
		// Toggled at call time, even when the animation starts later because of the delay.
		isFlipped = !isFlipped;
	}

	public int getMainResId() {
		return mainResId;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Keep both images square, inset by MARGIN
		int w = getWidth();
		// Height is taken from width, so a 100 px wide view puts both images at 5..95 on each axis
		// whatever its height.
		int h = w;
		if (w > 0 && h > 0) {
			if (mainImgView != null) {
				mainImgView.layout(MARGIN, MARGIN, w - MARGIN, h - MARGIN);
			}
			if (backImgView != null) {
				backImgView.layout(MARGIN, MARGIN, w - MARGIN, h - MARGIN);
			}
		}
	}

	

}
