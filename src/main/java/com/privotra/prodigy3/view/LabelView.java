/*
 * A RelativeLayout composite that shows a bold white text label, optionally with an image, over a
 * rounded background, and can be turned into a clickable button by an overlay. Construction always
 * builds the text view first; the XML constructors then apply styled attributes, which may create
 * the image and position it. Layout methods replace or extend the RelativeLayout rules of the
 * image and text, which reference each other through the ids R.id.title and R.id.image. The
 * backgroundColor field is shared between attribute setup, the page-view mode and the warning
 * flash, which restores it.
 */
package com.privotra.prodigy3.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privotra.prodigy3.R;
import com.privotra.prodigy3.utils.ViewUtils;

/**
 * Implements a label view. A label view is essentially a view that displays an image resource at the left a piece of text.
 * This particular view offers essential customizations, like background color and different image/label alignment.
 */
public class LabelView extends RelativeLayout {
    /**
     * Created in commonTextViewSetup, so it is non-null once any constructor returns; most text
     * methods dereference it directly.
     */
    protected TextView textView;
    /**
     * Null until setImage first runs; removing the image detaches it from the layout but keeps
     * this reference.
     */
    protected SquareImageView imageView;
    /**
     * Transparent overlay added by becomeButton to receive clicks; null until then.
     */
    protected CusImageButton buttonLayer;

    /**
     * Last background color applied; black after text setup, 0 after becomePageViewLabel.
     */
    protected int backgroundColor;
    /**
     * Mirrors the resource last shown by the image, or 0 after the image is removed.
     */
    protected int imageResId;

    /**
     * A single shared instance, so each warning posts the same runnable, and backgroundColor is
     * read when it runs rather than when it was posted.
     */
    private Runnable stopWarningRunnable = new Runnable() {
        @Override
        public void run() {
            ViewUtils.makeRoundCorner(getContext(), LabelView.this, LabelView.this.backgroundColor);
        }
    };

    /**
     * Used from code; no attributes are read, so the view gets only the defaults from
     * commonTextViewSetup.
     */
    public LabelView(Context context) {
        super(context);
        init(context);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /* INITIALIZATION */

    protected void init(Context context) {
        // The context argument is not used; the view's own context is taken instead.
        commonTextViewSetup();
    }

    protected void init(Context context, AttributeSet attrs) {
        // The text view must exist before attributes are processed, because several cases write
        // straight into it.
        commonTextViewSetup();
        processAttributeSet(context, attrs);
    }

    protected void processAttributeSet(Context context, AttributeSet attrs) {
        // Each index returned below is a position within the LabelView styleable array, and the
        // switch maps each position to one setting.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelView);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    textView.setText(a.getString(attr));
                    break;

                case 1:
                    // Size is in pixels; when the attribute has no value it falls back to the same
                    // dimension that commonTextViewSetup uses.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(attr, getResources().getDimensionPixelSize(R.dimen.left_bar_txt_size)));
                    break;

                case 2:
                    textView.setTextColor(a.getColor(attr, Color.WHITE));
                    break;

                case 3:
                    // The value is a typeface style, such as Typeface.BOLD (1).
                    textView.setTypeface(Typeface.defaultFromStyle(a.getInteger(attr, Typeface.BOLD)));
                    break;

                case 4:
                    // A resource id of 0 means no image was given, so no image view is created.
                    int imageResId = a.getResourceId(attr, 0);
                    if (imageResId != 0) {
                        setImage(imageResId);
                    }
                    break;

                case 5:
                    boolean imgAbove = a.getBoolean(attr, false);
                    // Cases 5 to 9 only act if an image view already exists; the layout methods
                    // they call are no-ops otherwise.
                    if (imgAbove) becomeImageAboveTextLabel();
                    break;

                case 6:
                    boolean imgBelow = a.getBoolean(attr, false);
                    if (imgBelow) becomeImageBelowTextLabel();
                    break;

                case 7:
                    boolean isItPageView = a.getBoolean(attr, false);
                    if (isItPageView) becomePageViewLabel();
                    break;

                case 8:
                    boolean bondToRight = a.getBoolean(attr, false);
                    if (bondToRight) alignImageToRight();
                    break;

                case 9:
                    boolean bondToCenter = a.getBoolean(attr, false);
                    if (bondToCenter) alignImageToCenter();
                    break;

                case 10:
                    // A value of 0 here removes the background entirely instead of drawing a
                    // transparent rounded shape.
                    backgroundColor = a.getColor(attr, Color.BLACK);
                    if (backgroundColor != 0) {
                        ViewUtils.makeRoundCorner(context, this, backgroundColor);
                    } else {
                        setBackground(null);
                    }
                    break;

                case 11:
                    int color = a.getColor(attr, Color.TRANSPARENT);
                    // Unlike case 10, this sets a flat color with no rounded corners, but still
                    // records it for the warning restore.
                    setBackgroundColor(color);
                    backgroundColor = color;
                    break;

                case 12:
                    int imgMarginValue = a.getDimensionPixelSize(attr, 0);
                    // One dimension applied to all four sides; for example a value of 8 px gives
                    // margins of 8, 8, 8, 8.
                    setImageMargin(imgMarginValue, imgMarginValue, imgMarginValue, imgMarginValue);
                    break;

                case 13:
                    // Cases 12 to 16 write into the image's layout params, so they require an
                    // image view to exist already.
                    setImageMarginLeft(a.getDimensionPixelSize(attr, 0));
                    break;

                case 14:
                    setImageMarginTop(a.getDimensionPixelSize(attr, 0));
                    break;

                case 15:
                    setImageMarginRight(a.getDimensionPixelSize(attr, 0));
                    break;

                case 16:
                    setImageMarginBottom(a.getDimensionPixelSize(attr, 0));
                    break;
            }
        }
        // Returns the TypedArray to the system; it must not be read after this.
        a.recycle();
    }

    protected void commonTextViewSetup() {
        textView = new TextView(getContext());
        final LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The id lets image layout rules such as ABOVE or BELOW anchor to this text view.
        textView.setId(R.id.title);
        textView.setLayoutParams(lp);
        // The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled
        // again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.left_bar_txt_size));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        backgroundColor = Color.BLACK;
        // Every view starts with a rounded black background, which attributes 10, 11 or 7 may
        // later replace.
        ViewUtils.makeRoundCorner(getContext(), this, backgroundColor);
        addView(textView);
    }

    // end of attributes' setup

    /* PROGRAMMING INTERFACE */

    /**
     * Makes the image stay above of the text.
     */
    public void becomeImageAboveTextLabel() {
        if (imageView != null) {
            // The image takes all space above the text, while the new text params drop the earlier
            // CENTER_IN_PARENT and pin the text to the bottom.
            RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            imgLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            imgLp.addRule(RelativeLayout.ABOVE, textView.getId());
            imageView.setLayoutParams(imgLp);

            RelativeLayout.LayoutParams txtLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txtLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            txtLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            textView.setLayoutParams(txtLp);
            requestLayout();
        }
    }

    /**
     * Makes the image stay below the text.
     */
    public void becomeImageBelowTextLabel() {
        if (imageView != null) {
            // Mirror of becomeImageAboveTextLabel: text pinned to the top, image filling the space
            // beneath it.
            RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imgLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            imgLp.addRule(RelativeLayout.BELOW, textView.getId());
            imageView.setLayoutParams(imgLp);

            RelativeLayout.LayoutParams txtLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txtLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            txtLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            textView.setLayoutParams(txtLp);
            requestLayout();
        }
    }

    /**
     * Simulates the behaviour of a page view: the image is put above the text label and
     * the background is removed.
     */
    public void becomePageViewLabel() {
        becomeImageAboveTextLabel();
        // backgroundColor is zeroed so a later warning restore does not bring back the black
        // background.
        setBackground(null);
        backgroundColor = 0;
    }

    public void becomeButton(boolean becomeButtonOfText, boolean becomeButtonOfImage, final OnClickListener onClickListener) {
        // Both true stacks image above text; only one true removes the other child and lets the
        // kept one fill the view; both false leaves the layout as it is.
        if (becomeButtonOfImage && becomeButtonOfText) {
            becomeImageAboveTextLabel();
        } else if (becomeButtonOfText) {
            removeView(imageView);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(layoutParams);
        } else if (becomeButtonOfImage) {
            // The text view is detached and nothing in this class adds it back; the image-only
            // branch also requires an image to have been set.
            removeView(textView);

            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
        }
        becomeButton(onClickListener);
    }

    public void becomeButton(final OnClickListener onClickListener) {
        becomeButton(onClickListener, true);
    }

    public void becomeButton(final OnClickListener onClickListener, boolean makeRoundRect) {
        // The overlay is created once; later calls only swap its listener, so repeated calls never
        // stack overlays.
        if (buttonLayer == null) {
            final RelativeLayout.LayoutParams buttonLayerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            buttonLayer = new CusImageButton(getContext());
            buttonLayer.setLayoutParams(buttonLayerLp);
            // Added last so it sits on top of the text and image and receives the taps.
            addView(buttonLayer);
        }

        buttonLayer.setOnClickListener(onClickListener);
        if (makeRoundRect) {
            ViewUtils.makeRoundCorner(getContext(), buttonLayer, Color.TRANSPARENT);
        }
    }

    /**
     * Positions the image relative to the text, using the given {@link RelativeLayout} rule.
     */
    public void imageCloseToText(int textAlign) {
        if (imageView != null) {
            // textAlign is a relative rule such as LEFT_OF or RIGHT_OF anchored to the text id;
            // the new params discard earlier image margins.
            RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imgLp.addRule(textAlign, textView.getId());
            imgLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(imgLp);
            requestLayout();
        }
    }

    /**
     * Positions the text relative to the image, using the given {@link RelativeLayout} rule.
     */
    public void textCloseToImage(int imgAlign) {
        if (imageView != null) {
            // Edits the existing params in place, so rules from earlier calls stay in effect and
            // accumulate.
            RelativeLayout.LayoutParams txtLp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            txtLp.addRule(imgAlign, imageView.getId());
            textView.setLayoutParams(txtLp);
            requestLayout();
        }
    }

    /**
     * Aligns the image to the center of the parent, if there is one.
     */
    public void alignImageToCenter() {
        alignImage(RelativeLayout.CENTER_IN_PARENT);
    }

    /**
     * Aligns the image to the left, as the parent's left, if there is one.
     */
    public void alignImageToLeft() {
        alignImage(RelativeLayout.ALIGN_PARENT_LEFT);
    }

    /**
     * Aligns the image to the right, as the parent's right, if there is one.
     */
    public void alignImageToRight() {
        alignImage(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    /**
     * Extensible form to align the label image. Use the {@link RelativeLayout} alignment constants with this.
     */
    public void alignImage(int rule) {
        if (imageView != null) {
            // Fresh params replace any previous rules and margins of the image, keeping a content
            // width and the full height.
            RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imgLp.addRule(rule);
            imageView.setLayoutParams(imgLp);
            requestLayout();
        }
    }

    public void setImage(int imgResId) {
        // With an image present, id 0 detaches it and clears imageResId; the image view object is
        // kept for reuse.
        if (imgResId == 0 && imageView != null) {
            removeView(imageView);
            imageResId = 0;
        } else if (imageView == null) {
            // should create new
            imageView = new SquareImageView(getContext());
            // New images sit at the left, span the full height, and adjustViewBounds lets the
            // width follow the drawable's aspect ratio.
            final LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(ALIGN_PARENT_LEFT);
            imageView.setLayoutParams(lp);
            imageView.setAdjustViewBounds(true);
            // This id is what textCloseToImage anchors the text to.
            imageView.setId(R.id.image);
            addView(imageView);
            imageView.setImageResource(imgResId);
            imageResId = imgResId;
        } else {
            // only changes image, putting it back first when setImage(0) or a text-only button
            // took it out of the layout
            if (imageView.getParent() == null)
                addView(imageView, 0);
            imageView.setImageResource(imgResId);
            imageResId = imgResId;
        }
    }

    public void imageBecomeSquare(boolean status) {
        if (imageView != null) {
            // No effect when no image has been set.
            imageView.setSquare(status);
        }
    }

    /* RUN SPECIFIC ANIMATIONS */

    // Flashes the background red, then restores the background color after 300 ms.
    public void runWarningAnimation() {
        // The restore runs 300 ms later on the UI thread and uses backgroundColor. That field
        // holds the background color: the attribute value, black when no background attribute was
        // given, or 0 when the background was removed. Calling again before
        // the restore runs queues a second restore.
        ViewUtils.makeRoundCorner(getContext(), this, Color.RED);
        postDelayed(stopWarningRunnable, 300);
    }

    /* GET / SET */

    public boolean isSquareImage() {
        // Reports false when there is no image rather than failing.
        return imageView == null ? false : imageView.isSquare();
    }

    public void setImageSize(int width, int height) {
        // Sizes are in pixels and change the current params in place; an image must exist, and
        // requestLayout applies the new size.
        imageView.getLayoutParams().width = width;
        imageView.getLayoutParams().height = height;
        requestLayout();
    }

    public void setImageMargin(int left, int top, int right, int bottom) {
        // Margin setters change the params in place without requesting layout, so they show up on
        // the next layout pass; all of them require an image.
        final RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imgParams.setMargins(left, top, right, bottom);
    }

    public void setImageMarginLeft(int value) {
        final RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imgParams.leftMargin = value;
    }

    public void setImageMarginTop(int value) {
        final RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imgParams.topMargin = value;
    }

    public void setImageMarginRight(int value) {
        final RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imgParams.rightMargin = value;
    }

    public void setImageMarginBottom(int value) {
        final RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imgParams.bottomMargin = value;
    }

    public int getImageMarginLeft() {
        // Margin getters read the current params in pixels and also require an image.
        final RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        return imgParams.leftMargin;
    }

    public int getImageMarginTop() {
        final RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        return imgParams.topMargin;
    }

    public int getImageMarginRight() {
        final RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        return imgParams.rightMargin;
    }

    public int getImageMarginBottom() {
        final RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        return imgParams.bottomMargin;
    }

    public int getImageResId() {
        // 0 means no image is currently shown.
        return imageResId;
    }

    @Override
    public void setTextAlignment(int textAlign) {
        // Takes Gravity flags, not View TEXT_ALIGNMENT constants, and forwards them as the text
        // view's gravity.
        textView.setGravity(textAlign);
    }

    @Override
    public int getTextAlignment() {
        // Returns the text view's gravity, matching what setTextAlignment stores.
        return textView.getGravity();
    }

    public void setEnabledButton(boolean status) {
        // Does nothing until becomeButton has created the overlay.
        if (buttonLayer != null) {
            if (!status) {
                buttonLayer.forceDisabled();
            } else {
                buttonLayer.forceEnabled();
            }
        }
    }

    public boolean isEnabledButton() {
        // Unlike setEnabledButton, this requires becomeButton to have been called first.
        return buttonLayer.isEnabled();
    }

    public TextView getTextView() {
        return textView;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public String getText() {
        // The text view holds a CharSequence, so any styling is lost in the string copy.
        return textView.getText().toString();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public int getTextColor() {
        return textView.getCurrentTextColor();
    }

    public void setTextSize(float size) {
        // Sizes are in pixels, not sp; for example 24f draws 24 px text on any screen density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public float getTextSize() {
        // Returns pixels, so the value can be passed straight back to setTextSize.
        return textView.getTextSize();
    }

    public void setTextStyle(Typeface style) {
        textView.setTypeface(style);
    }

    public Typeface getTextStyle() {
        return textView.getTypeface();
    }
}
