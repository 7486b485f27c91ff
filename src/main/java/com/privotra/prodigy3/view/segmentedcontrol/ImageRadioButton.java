package com.privotra.prodigy3.view.segmentedcontrol;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RadioButton;

/** 
 * Custom Radiobutton that draws an image over the button, letting you specify images for the
 * selected and unselected versions of the Radiobutton.
 */
public class ImageRadioButton extends RadioButton
{
	/** Image margin for the radio button and the image displayed */
	public int margin;
	
	/** Text color currently applied to the image, and the paint used to draw it */
	private int currentColor;
	private Paint paint;
	
	/** Image drawn */
	private Bitmap selectedImage;
	private Bitmap unselectedImage;
	private Bitmap currImage;
	
	/** Source and destination rectangles for drawing the image */
	private Rect imgSrcRect;
	private Rect imgDstRect;
	
	public ImageRadioButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		init();
	}

	public ImageRadioButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		init();
	}

	public ImageRadioButton(Context context)
	{
		super(context);
		
		init();
	}

	/** Initialize. */
	private void init()
	{
		margin = 5;

		// A text color from the layout has already tinted the paint made in updateImageColors.
		if (paint == null)
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAlpha(255);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);

		imgSrcRect = new Rect(0, 0, 0, 0);
		imgDstRect = new Rect(0, 5, 0, 0);
	}

	/**
	 * Follows the text color of the current state: tints the image with it when no selected image
	 * is set, otherwise swaps between the selected and unselected images.
	 */
	protected void updateImageColors()
	{
		int color = getTextColors().getColorForState(getDrawableState(), 0);
		boolean inval = false;

		// This can run from the superclass constructor, before init() has created paint.
		if (paint == null)
		{
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}

		if (color != currentColor)
		{
			if (selectedImage == null)
			{
				currentColor = color;
				
				if (currentColor > 0)
				{
					paint.setColorFilter(null);
				}
				else {
					paint.setColorFilter(new LightingColorFilter(currentColor, 1));
				}
			}
			else
			{
				// With a selected image set, a change of text color shows the image of the checked
				// state instead of tinting.
				currentColor = color;
				currImage = isChecked() ? selectedImage : unselectedImage;
			}
			inval = true;
		}
		
		if (inval) 
		{
			invalidate();
		}
	}

	public void setUnselectedImage(int resId)
	{
		this.unselectedImage = BitmapFactory.decodeResource(getResources(), resId);
		// The source rectangle is sized only here, so the selected image is also drawn through
		// these dimensions.
		this.currImage = unselectedImage;
		this.imgSrcRect.set(0, 0, this.unselectedImage.getWidth(), this.unselectedImage.getHeight());

		invalidate();
	}

	public void setSelectedImage(int resId)
	{
		this.selectedImage =  BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}

	@Override
	public void setTextColor(ColorStateList colors)
	{
		super.setTextColor(colors);
		updateImageColors();
	}
	
	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		// Only a stateful color list can change color with the drawable state, so other lists skip
		// the update.
		if (getTextColors() != null && getTextColors().isStateful()) {
			updateImageColors();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		int x, y, w, h, tw;
		
		super.onDraw(canvas);

		h = getHeight() - margin - margin;
		// Width keeps the image's aspect ratio at height h. For example, a 100x50 view with margin
		// 5 and a 20x10 image gives h=40, w=80, tw=90 and x=(100-80)/2=10.
		w = (int)(((float) h / imgSrcRect.height()) * imgSrcRect.width());
		tw = getWidth() - margin - margin;

		// Too wide: width is cut to the space between the margins while h stays, so the image is
		// then drawn out of proportion.
		if (w > tw) {
			w = tw;
			x = margin;
			y = margin;
		}
		else
		{
			x = (getWidth() - w) / 2;
			y = margin;
		}

		imgDstRect.set(x, y, x + w, y + h);
		canvas.drawBitmap(this.currImage, imgSrcRect, imgDstRect, paint);
	}
}
