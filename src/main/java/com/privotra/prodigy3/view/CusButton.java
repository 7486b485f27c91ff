/*
 * A Button whose background changes colour while pressed, which plays a click sound on release,
 * and which ignores further clicks for CLICK_DELAY ms after each one. The touch listener set in
 * init handles the press colours. The wrapped click listener disables the button, and actionUpTask
 * re-enables it. Every colour change goes through setBackgroundColor, which picks a rounded or
 * plain background from roundCorner. With useCustomDraw set, onDraw centres the text itself using
 * textBound, which setText measures.
 */
package com.privotra.prodigy3.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.privotra.prodigy3.R;
import com.privotra.prodigy3.utils.SoundUtils;
import com.privotra.prodigy3.utils.ViewUtils;

public class CusButton extends Button {
	/**
	 * Milliseconds the button stays disabled after a click; CusImageButton uses it too.
	 */
	public static final int CLICK_DELAY = 500;

	/**
	 * Only affects later setBackgroundColor calls, such as the next press or release.
	 */
	private boolean roundCorner;
	private int downColor;
	private int upColor;
	/**
	 * Pixel bounds of the current text, measured by setText and used by the custom draw path to
	 * centre it.
	 */
	private Rect textBound;
	public boolean useCustomDraw;
	/**
	 * Border stroke paint. It stays null until setBorderColor is called, and while it is null no
	 * border is drawn.
	 */
	private Paint paint;
	private Runnable actionUpTask;
	private int borderColor;


	public CusButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CusButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CusButton(Context context) {
		super(context);
		init();
	}

	private void init() {
		downColor = getContext().getResources().getColor(R.color.image_button_clicked);
		upColor = 0;
		// The base constructor calls the overridden setText before this runs, so textBound may
		// already hold the first measurement. The null check keeps that measurement.
		if (textBound == null)
			textBound = new Rect();

		setBackgroundColor(upColor);
		actionUpTask = new Runnable() {

			@Override
			public void run() {
				setBackgroundColor(upColor);
				setEnabled(true);				
			}
		};
		setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setBackgroundColor(downColor);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
					// A cancelled press is no click, so only a release sounds.
					if (event.getAction() == MotionEvent.ACTION_UP)
						SoundUtils.playButtonClickSound(getContext());
					setBackgroundColor(upColor);
				}
				
				// Returning false lets the base touch handling go on, so clicks still fire.
				return false;
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (!useCustomDraw) {
			super.onDraw(canvas);
		} else {

			// x is the left edge and y is the baseline. For a 200×100 view and 80×20 text bounds,
			// the text goes at x = 60, baseline 60.
			canvas.drawText(getText().toString(), (getWidth() - textBound.width()) / 2,
					(getHeight() + textBound.height()) / 2, getPaint());
		}

		if (paint != null) {
			// Drawn after the text, so the border lies on top. The stroke is centred on the view's
			// edges.
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}

	}

	@Override
	public void setOnClickListener(final OnClickListener l) {
		
				// Disable the button for a short time to block repeated clicks. A null listener
				// clears the click as on the base widget.
				super.setOnClickListener(l == null ? null : new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The button is disabled before the listener runs, so taps during the
						// listener and for the next CLICK_DELAY ms are ignored. actionUpTask then
						// re-enables it and restores upColor.
						setEnabled(false);
						l.onClick(v);
						postDelayed(actionUpTask, CLICK_DELAY);
					}
				});
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// The buffer type passed in is ignored. Null shows empty text, as on the base widget.
		if (text == null)
			text = "";
		super.setText(text, BufferType.NORMAL);

		if (textBound == null)
			textBound = new Rect();
		// Measured with the same paint that the custom onDraw uses.
		getPaint().getTextBounds(text.toString(), 0, text.length(), textBound);
	}

	@Override
	public void setTextColor(int color) {
		

		super.setTextColor(color);
		if (useCustomDraw)
			getPaint().setColor(color);

	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void setBackgroundColor(int color) {

		if (roundCorner)
			ViewUtils.makeRoundCorner(getContext(), this, color);
		else
			super.setBackgroundColor(color);
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;

		if (paint == null) {
			paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			// Width 5 is set only on the first call; later calls change only the colour.
			paint.setStrokeWidth(5);
		}

		paint.setColor(borderColor);

	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setDownColor(int downColor) {
		// Takes effect at the next ACTION_DOWN; the current background is left as it is.
		this.downColor = downColor;
	}

	public void setDownColorId(int downColorId) {
		this.downColor = getContext().getResources().getColor(downColorId);
	}

	public void setUpColor(int upColor) {
		this.upColor = upColor;
		// Applied at once and restored after each release and after each click delay.
		setBackgroundColor(upColor);
	}

	public void setUpColorId(int upColorId) {
		setUpColor(getContext().getResources().getColor(upColorId));
	}

	public boolean isRoundCorner() {
		return roundCorner;
	}

	public void setRoundCorner(boolean roundCorner) {
		this.roundCorner = roundCorner;
		// Redraws but does not reapply the current background; the new shape shows at the next
		// colour change.
		invalidate();
	}

}
