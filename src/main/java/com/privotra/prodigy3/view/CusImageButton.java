/*
 * An ImageButton that changes its background on press and release and plays a click sound on
 * release. Each state can show a drawable, which takes precedence, or a plain colour. After a
 * click it disables itself for CusButton.CLICK_DELAY ms, and the overridden setEnabled paints the
 * matching enabled or disabled background. forceDisabled() keeps the delayed re-enable from
 * running, until forceEnabled() is called. A caption TextView can be attached from outside, and
 * the caption methods pass text through to it.
 */
package com.privotra.prodigy3.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privotra.prodigy3.R;
import com.privotra.prodigy3.utils.SoundUtils;
import com.privotra.prodigy3.utils.ViewUtils;

public class CusImageButton extends ImageButton {

	/**
	 * Assigned from outside; when null, setCaptionText returns false and getCaptionText returns
	 * null.
	 */
	public TextView caption;

	private int downColor;
	private int upColor;
	/**
	 * When non-null, used instead of downColor on press.
	 */
	private Drawable downDrawable;
	private Drawable upDrawable;

	private float imageAlignX;
	private float imageAlignY;
	private float imageScaleX;
	private float imageScaleY;

	private Runnable actionUpTask;

	/**
	 * Set only by forceDisabled()/forceEnabled(). While true, actionUpTask leaves the button
	 * disabled.
	 */
	private boolean forceDisabled;

	public CusImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CusImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CusImageButton(Context context) {
		super(context);
		init();
	}

	private void init() {
		downColor = getContext().getResources().getColor(R.color.image_button_clicked);
		upColor = 0;
		imageScaleX = 1;
		imageScaleY = 1;
		setPadding(0, 0, 0, 0);
		setScaleType(ScaleType.CENTER_INSIDE);
		setBackgroundColor(upColor);

		actionUpTask = new Runnable() {

			@Override
			public void run() {
				// Without this check, a forceDisabled() call made inside the click listener would
				// be undone CLICK_DELAY ms later.
				if (!forceDisabled)
					setEnabled(true);
			}
		};

		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (downDrawable != null) {
						setBackground(downDrawable);
					} else {
						setBackgroundColor(downColor);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
					// A cancelled press is no click, so only a release sounds.
					if (event.getAction() == MotionEvent.ACTION_UP)
						SoundUtils.playButtonClickSound(getContext());
					// An OnTouchListener runs before the view's own touch handling, so the up
					// background is set before the click listener disables the button.
					onActionUp();
				}

				return false;
			}
		});

	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void onActionUp() {
		if (upDrawable != null) {
			setBackground(upDrawable);
		} else {
			setBackgroundColor(upColor);
		}
	}

	@Override
	public void setOnClickListener(final OnClickListener l) {

		// Disable the button for a short time to block repeated clicks. A null listener clears
		// the click as on the base widget.
		super.setOnClickListener(l == null ? null : new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This also paints the disabled background through the overridden setEnabled;
				// actionUpTask's setEnabled(true) restores the up one.
				setEnabled(false);
				l.onClick(v);
				postDelayed(actionUpTask, CusButton.CLICK_DELAY);
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

	@SuppressWarnings("deprecation")
	public void matchDownDrawable() {
		if (upDrawable != null) {
			// Does nothing when no upDrawable is set; rebuilds a rounded press background from the
			// current downColor.
			downDrawable = ViewUtils.createDefaultRoundCornerDrawable(getContext(), downColor);
			invalidate();
		}

	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		// Enabled shows the up state; disabled uses the image_button_disabled colour, rounded when
		// an upDrawable is set.
		if(enabled){
			if (upDrawable != null) {
				setBackground(upDrawable);
			}else{
				setBackgroundColor(upColor);
			}
		}else{
			if(upDrawable!=null){
				setBackground(ViewUtils.createDefaultRoundCornerDrawable(getContext(),  getResources().getColor(R.color.image_button_disabled)));
			}else{
				setBackgroundResource(R.color.image_button_disabled);
			}
		}
		
	}

	public void forceEnabled() {
		forceDisabled = false;
		setEnabled(true);
	}

	public void forceDisabled() {
		forceDisabled = true;
		setEnabled(false);
	}

	public boolean setCaptionText(String txt) {
		if (caption == null)
			return false;

		caption.setText(txt);
		return true;
	}

	public String getCaptionText() {
		if (caption == null)
			return null;
		return caption.getText().toString();
	}

	public void setImageAlign(float x, float y) {
		// The value is stored divided by the scale at call time, so set the scale first: with
		// scale 2, x = 10 stores 5. A scale of 0 yields an infinite or NaN value rather than an
		// exception.
		imageAlignX = x / imageScaleX;
		imageAlignY = y / imageScaleY;
		invalidate();
	}

	public float getImageAlignX() {
		return imageAlignX;
	}

	public void setImageAlignX(float x) {
		this.imageAlignX = x / imageScaleX;
		invalidate();
	}

	public float getImageAlignY() {
		return imageAlignY;
	}

	public void setImageAlignY(float y) {
		this.imageAlignY = y / imageScaleY;
		invalidate();
	}

	public void setImageScale(float x, float y) {
		imageScaleX = x;
		imageScaleY = y;
		invalidate();
	}

	public float getImageScaleX() {
		return imageScaleX;
	}

	public void setImageScaleX(float x) {
		this.imageScaleX = x;
		invalidate();
	}

	public float getImageScaleY() {
		return imageScaleY;
	}

	public void setImageScaleY(float y) {
		this.imageScaleY = y;
		invalidate();
	}

	public int getDownColor() {
		return downColor;
	}

	public void setDownColor(int downColor) {
		this.downColor = downColor;
		// Clearing the drawable makes the next press use this colour; call matchDownDrawable
		// afterwards for a rounded version.
		downDrawable = null;
		invalidate();
	}

	public int getUpColor() {
		return upColor;
	}

	public void setUpColor(int upColor) {
		this.upColor = upColor;
		// Only invalidates; the new colour shows at the next release or setEnabled(true).
		upDrawable = null;
		invalidate();
	}

	public Drawable getDownDrawable() {
		return downDrawable;
	}

	public void setDownDrawable(Drawable downDrawable) {
		// Not applied now; used from the next press onward.
		this.downDrawable = downDrawable;
	}

	public Drawable getUpDrawable() {
		return upDrawable;
	}

	public void setUpDrawable(Drawable upDrawable) {
		this.upDrawable = upDrawable;
	}


}
