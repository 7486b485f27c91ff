/*
 * Static helpers for the app's screens: they build recolored copies of rounded-corner shape
 * resources, apply them to the shared upper bar and to single views, size and anchor help
 * popovers, convert between dp and px, and flash a view red as an error cue. All the
 * rounded-corner helpers go through createRoundCornerDrawable. Both popover entry points build the
 * popover with createPopoverView and then anchor it at the item chosen by the same index. The only
 * shared state is the cached status bar height.
 */
package com.privotra.prodigy3.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privotra.prodigy3.R;
import com.privotra.prodigy3.ShopActivity;
import com.privotra.prodigy3.view.CusImageButton;
import com.privotra.prodigy3.view.LabelView;
import com.privotra.prodigy3.view.PopoverView;
import com.privotra.prodigy3.view.ProgressView;

import java.util.ArrayList;

public class ViewUtils {
    /**
     * Cached result of getStatusBarHeight; 0 means it has not been computed yet, and it is filled
     * on the first call that passes a non-null activity.
     */
    private static int statusBarHeight;

	/**
	 * mutate() gives the loaded drawable its own state, so setColor recolors only this copy and
	 * not other drawables loaded from the same resource. The resource must be a shape that
	 * inflates to a GradientDrawable, or the cast throws ClassCastException.
	 */
	public static GradientDrawable createRoundCornerDrawable(Context ctx, int color, int resId) {
		GradientDrawable roundCornerDrawable = (GradientDrawable) ctx.getResources().getDrawable(resId).mutate();
		roundCornerDrawable.setColor(color);
		return roundCornerDrawable;
	}
	
	public static GradientDrawable createLeftRoundCornerDrawable(Context ctx, int color) {
		return createRoundCornerDrawable(ctx, color, R.drawable.round_corner_left);
	}

	public static GradientDrawable createRightRoundCornerDrawable(Context ctx, int color) {
		return createRoundCornerDrawable(ctx, color, R.drawable.round_corner_right);
	}

	public static GradientDrawable createDefaultRoundCornerDrawable(Context ctx, int color) {
		return createRoundCornerDrawable(ctx, color, R.drawable.round_corner);
	}
	
	/**
	 * The returned object is the view's background itself and, for a CusImageButton, also its up
	 * drawable, so later changes to it (color, radius) show on the view at once.
	 */
	public static GradientDrawable makeRoundCorner(Context ctx, View v, int color) {
		GradientDrawable roundCornerDrawable = createDefaultRoundCornerDrawable(ctx, color);
		v.setBackground(roundCornerDrawable);
		if (v instanceof CusImageButton) {
			((CusImageButton)v).setUpDrawable(roundCornerDrawable);
			((CusImageButton)v).matchDownDrawable();
		}
		return roundCornerDrawable;
	}

	/**
	 * Unlike the overload above, this one skips the CusImageButton handling. The radius is in
	 * pixels, as setCornerRadius expects.
	 */
	public static GradientDrawable makeRoundCorner(Context ctx, View v, int color, float radius) {
		GradientDrawable roundCornerDrawable = createDefaultRoundCornerDrawable(ctx, color);
		roundCornerDrawable.setCornerRadius(radius);
		v.setBackground(roundCornerDrawable);
		return roundCornerDrawable;
	}

	/* pop help on views */
	public static PopoverView showHelpPopoverByViews(final Activity activity,
                                                     final int layoutId,
                                                     PopoverView.PopoverViewDelegate delegate,
                                                     ArrayList<View> needHelpViews,
                                                     ArrayList<String> helpTexts,
                                                     int currentHelpTextIndex) {
		
		// The same index picks both the help text, which sizes the popover, and the view to anchor
		// to, so it must be valid in both lists. layoutId must name a ViewGroup in the activity's
		// current layout.
		PopoverView popoverView = createPopoverView(activity, delegate, helpTexts, currentHelpTextIndex);
		
		/* finally show popover */
		popoverView.showPopoverFromRectInViewGroup(
				(ViewGroup)activity.findViewById(layoutId),
				PopoverView.getFrameForView(needHelpViews.get(currentHelpTextIndex)),
				15, true);
		
		return popoverView;
	}
	
	/* show help popover by rects */
	public static PopoverView showHelpPopoverByRects(final Activity activity,
                                                     final int layoutId,
                                                     PopoverView.PopoverViewDelegate delegate,
                                                     ArrayList<Rect> needHelpRects,
                                                     ArrayList<String> helpTexts,
                                                     int currentHelpTextIndex) {
		
		// Same as showHelpPopoverByViews, but the anchor rect is given directly, so it must
		// already be in the coordinates of the view group named by layoutId.
		PopoverView popoverView = createPopoverView(activity, delegate, helpTexts, currentHelpTextIndex);
		
		/* then finally show popover */
		popoverView.showPopoverFromRectInViewGroup(
				(ViewGroup)activity.findViewById(layoutId),
				needHelpRects.get(currentHelpTextIndex),
				15, true);
		
		return popoverView;
	}


	/* create popover view */
	public static PopoverView createPopoverView(final Activity activity,
                                                PopoverView.PopoverViewDelegate delegate,
                                                ArrayList<String> helpTexts,
                                                int currentHelpTextIndex) {
		/* inflate content view */
		PopoverView popoverView = new PopoverView(activity, R.layout.popover_help);
		// The delegate is set before sizing and before any show call, so it is in place before the
		// popover can appear.
		popoverView.setDelegate(delegate);

		/* modify content's dimension */
		popoverView.setContentSizeForViewInPopover(getPointForPopover(activity,
				helpTexts, currentHelpTextIndex));
		
		return popoverView;
	}

	/**
	 * Width is half the screen; height is roughly the wrapped line count plus four spare lines.
	 * Example: screen 1080 px, radius 20, text size 30 gives width 540 and (540 - 20) / 30 = 17
	 * chars per line. A 100-char text gives 100 / 17 = 5, plus 4 = 9 lines, so height = 30 * 9 +
	 * 20 = 290. That is above the 270 floor, so 540x290 is returned. Text size must be below width
	 * minus radius, or chars per line is 0 and the division throws.
	 */
	private static Point getPointForPopover(final Activity activity, ArrayList<String> helpTexts, int currentHelpTextIndex) {
		/* width = screenWidth/2 */
		int width = activity.getWindowManager().getDefaultDisplay().getWidth() / 2;
		
		float roundCornerRadius = activity.getResources().getDimension(R.dimen.round_corner_radius);
		/* set text size first */
		float textSize = activity.getResources().getDimension(R.dimen.left_bar_txt_size);
		/* compute length of text in this width
		 * numChar per line = (width - roundCornerRadius) / textSize */
		int numCharsPerLine = (int) ((width - roundCornerRadius) / textSize);
		
		/* current len */
		int currentTextLen = helpTexts.get(currentHelpTextIndex).length();
		
		/* num lines */
		int numLines = (currentTextLen / numCharsPerLine) + 4;
		
		/* height = textSize * numLines + roundCornerRadius */
		int height = (int) (textSize * numLines + roundCornerRadius);
		
		/* check if height is too small */
		if (height < (width / 2))
			height = width / 2;
		
		// Height never falls below half the width, so short texts still get a usable box.
		return new Point(width, height);
	}

	/**
	 * Requires the activity layout to hold upper_bar, btn_back and btn_help as the cast types,
	 * plus title_view. Only the first vararg is used as the title.
	 */
	public static void setupUpperBar(final Activity activity, String... title) {
		RelativeLayout upperBar = (RelativeLayout) activity.findViewById(R.id.upper_bar);
		CusImageButton backButton = (CusImageButton) activity.findViewById(R.id.btn_back);
		CusImageButton helpButton = (CusImageButton) activity.findViewById(R.id.btn_help);
		makeRoundCorner(activity, upperBar, Color.LTGRAY);
		makeRoundCorner(activity, backButton, Color.WHITE);
		makeRoundCorner(activity, helpButton, Color.WHITE);

		/* title */
		TextView titleView = (TextView) activity.findViewById(R.id.title_view);
		makeRoundCorner(activity, titleView, Color.BLACK);
		
		// With no title argument, or a null array, the title view keeps whatever text the layout
		// gave it.
		if (title != null && title.length > 0)
			titleView.setText(title[0]);
	}

	/**
	 * This variant makes the gray bar background optional and always sets the title, so a null
	 * title is handed straight to setText.
	 */
	public static void setupUpperBar(final Activity activity, String title, boolean hasBackground) {
		RelativeLayout upperBar = (RelativeLayout) activity.findViewById(R.id.upper_bar);
		CusImageButton backButton = (CusImageButton) activity.findViewById(R.id.btn_back);
		CusImageButton helpButton = (CusImageButton) activity.findViewById(R.id.btn_help);
		if (hasBackground)
			makeRoundCorner(activity, upperBar, Color.LTGRAY);
		makeRoundCorner(activity, backButton, Color.WHITE);
		makeRoundCorner(activity, helpButton, Color.WHITE);

		/* title */
		TextView titleView = (TextView) activity.findViewById(R.id.title_view);
		titleView.setText(title);
		makeRoundCorner(activity, titleView, Color.BLACK);
	}

	/**
	 * The home button just finishes the calling activity, which returns to whatever lies below it
	 * in the back stack.
	 */
	public static LabelView setupHomeButton(final Activity activity) {
		LabelView homeBtn = (LabelView) activity.findViewById(R.id.btn_home);
		homeBtn.becomeButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		
		return homeBtn;
	}
	
	/**
	 * With a null activity this returns the cached value, which is 0 if no earlier call computed
	 * it. The value is a fixed 25 dp rounded up to pixels: at density 2.0 that is 50, and at 1.5
	 * it is ceil(37.5) = 38. Once it is non-zero it is never recomputed.
	 */
	public static int getStatusBarHeight(Activity act) { 
		
		if (act == null) return statusBarHeight;
		
		/* retry*/ 
		if ( statusBarHeight == 0) {
	      Rect rectangle= new Rect();
	      Window window= act.getWindow();
	      window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

	      int extraSpaceY = 25;
	      
	      statusBarHeight =
	             (int) Math.ceil(extraSpaceY * act.getResources().getDisplayMetrics().density);
	    }
	    return statusBarHeight;
	}
	
	/** This method converts dp unit to equivalent pixels, depending on device density. 
	 * 
	 * @param context Context to get resources and device specific display metrics
	 * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
	 * @return An int value to represent Pixels equivalent to dp depending on device density 
	 */
	public static int dpToPx(Context context,int dp){	    
	    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	    // This scales by the horizontal physical dpi over 160, not by the density bucket. Example:
	    // xdpi 320 makes 10 dp into round(10 * 2.0) = 20 px.
	    int px = Math.round(dp*(displayMetrics.xdpi/DisplayMetrics.DENSITY_DEFAULT));    
	    return px;
	}
	
	/** This method converts device specific pixels to density independent pixels.
	 * 
	 * @param context Context to get resources and device specific display metrics
	 * @param px A value in px (pixels) unit. Which we need to convert into dp
	 * @return An int value to represent dp equivalent to px value
	 */
	public static int pxToDp(Context context,int px){
	    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	    // This is the inverse of dpToPx, using the same xdpi / 160 factor. Example: 45 px at xdpi
	    // 320 gives round(22.5) = 23 dp, so a round trip can drift by one unit.
	    int dp = Math.round(px/(displayMetrics.xdpi/DisplayMetrics.DENSITY_DEFAULT));       
	    return dp;
	}

	public static void toShopView(final Activity activity, int shopType) {
		Intent intent = new Intent(activity, ShopActivity.class);
		// The extra key is a bare string, so the same key must be used wherever ShopActivity reads
		// the shop type.
		intent.putExtra("EXTRA_SHOP_TYPE", shopType);
		activity.startActivity(intent);
	}

	/**
	 * The original background is restored and the progress indicator shown again after 500 ms,
	 * while the error sound starts at once. The Handler binds to the calling thread's Looper, so
	 * this must be called from a thread that has one, normally the UI thread.
	 */
	public static void showErrorAnimationInView(final Context context, final View view, boolean isRoundCorner) {
		// This is captured before makeRoundCorner or setBackgroundColor replaces it; it is the
		// value the delayed runnable puts back.
		Drawable viewOriginalDrawable = view.getBackground();
		if (isRoundCorner)
			makeRoundCorner(context, view, Color.RED);
		else
			view.setBackgroundColor(Color.RED);
		
		if (view instanceof ProgressView)
			((ProgressView) view).setProgressVisibility(View.GONE);
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {			
			@Override
			public void run() {
				if (view instanceof ProgressView)
					((ProgressView) view).setProgressVisibility(View.VISIBLE);
				
				view.setBackground(viewOriginalDrawable);
			}
		}, 500);
		
		/* play error sound */
		SoundUtils.playErrorSound(context);
	}

	public static void setTextSize(TextView textView, int dimenId) {
		// The dimension is taken in pixels and passed with COMPLEX_UNIT_PX, so the size is not
		// scaled by density a second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimensionPixelSize(dimenId));
	}
}
