/*
 * A fixed 4 by 4 grid of FlipImageView cards. initialize builds a shuffled list of drawable names,
 * gives each cell a background chosen by its quadrant, and adds the cards. onLayout then overrides
 * GridLayout's placement with square cells laid out in child-index order. shuffle flips every
 * card, then reorders the children and animates each from its old cell to its new one, telling a
 * ShuffleListener when it starts and when it ends. initialize must run before getChildren, flip or
 * shuffle, since those cast and iterate the existing children.
 */
package com.privotra.prodigy3.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridLayout;

import com.privotra.prodigy3.utils.ArrayUtils;
import com.privotra.prodigy3.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class CenteredGridLayout extends GridLayout {
	public static final int NUM_COLS = 4;
	public static final int NUM_ROWS = 4;
	/**
	 * A cached array whose length is fixed by the child count at the first getChildren call; later
	 * calls refill it in place.
	 */
	private FlipImageView[] children;
	/**
	 * Timings in ms: the shuffle fires at DELAY + SHUFFLE_ANIMATION_DURATION + 2 *
	 * DELAY_BEFORE_TRANSLATE = 1900, and the end callback 500 ms later.
	 */
	private static final long SHUFFLE_ANIMATION_DURATION = 500;
	private static final long DELAY_BEFORE_TRANSLATE = 200;
	private static final long DELAY = 1000;
	
	public CenteredGridLayout(Context context) {
		super(context);
	}
	
	public CenteredGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CenteredGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Names repeat in a fixed pattern before shuffling. For each value of i, j = 1..3 gives
	 * prefix_1, prefix_2 and prefix_3, and j = 4 gives prefix_shirt_name, so each of the four
	 * names appears four times among the 16. With prefix "card" and shirt "red", that is four each
	 * of card_1, card_2, card_3 and card_red.
	 */
	public void initialize(Context context, OnClickListener listener, String prefix, String shirt_name) {
		ArrayList<Integer[]> images = new ArrayList<>();

		/* make list of image file names */
		String[] fileNames = new String[NUM_COLS*NUM_ROWS];
		int count = 0;
		for (int i = 1; i <= NUM_COLS; i++) {
			for (int j = 1; j <= NUM_ROWS; j++) {
				if (j != NUM_ROWS)
					fileNames[count] = String.format("%s_%d", prefix, j);
				else
					fileNames[count] = String.format("%s_%s", prefix, shirt_name);
				Log.i("tlorn", fileNames[count]);
				count++;
			}
		}
		
		// Only the names are shuffled. Backgrounds are still assigned by position below, so each
		// quadrant keeps its background while the faces move.
		ArrayUtils.shuffle(fileNames);
		
		/* then reassign count to 0 */
		count = 0;
		
		/* prepare background stuff */
		int[] backgrounds = new int[4];
		backgrounds[0] = ResourceUtils.getResourceId(context, "drawable", "bg_1");
		backgrounds[1] = ResourceUtils.getResourceId(context, "drawable", "bg_2");
		backgrounds[2] = ResourceUtils.getResourceId(context, "drawable", "bg_3");
		backgrounds[3] = ResourceUtils.getResourceId(context, "drawable", "bg_4");
		
		
		for (int i = 1; i <= NUM_COLS; i++) {
			for (int j = 1; j <= NUM_ROWS; j++) {
				int id = ResourceUtils.getResourceId(context, "drawable", fileNames[count]);
				
				/* get background id */
				int background;
				// Cell index count = (i - 1) * 4 + (j - 1), and onLayout puts child k at row k /
				// 4, column k % 4, so i is effectively the row and j the column. Example: count 6
				// is i = 2, j = 3, which gets bg_2 and lands at row 1, column 2, in the top-right
				// quadrant.
				if (i <= (NUM_COLS / 2) && j <= (NUM_ROWS / 2)) {
					background = backgrounds[0];
				} else if (i <= (NUM_COLS / 2) && j > (NUM_ROWS / 2)) {
					background = backgrounds[1];
				} else if (i > (NUM_COLS / 2) && j <= (NUM_ROWS / 2)) {
					background = backgrounds[2];
				} else {
					background = backgrounds[3];
				}
				
				images.add(new Integer[] {id, background});
				count++;
			}
		}

		// Column and row counts are set before the cells are added, so spec-less addCell calls
		// have a grid to fill.
		setColumnCount(NUM_COLS);
		setRowCount(NUM_ROWS);

		for (int i = 0; i < images.size(); i++) {
			FlipImageView view = new FlipImageView(context);
			view.setOnClickListener(listener);
			Integer[] drawables = images.get(i);
			view.initialize(context, drawables[0], drawables[1]);
			addCell(view);
		}
	}

	/**
	 * With no spec, GridLayout puts the view in the next free cell.
	 */
	private void addCell(View v) {
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.setMargins(5, 5, 5, 5);
		params.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(v, params);
	}

    /**
     * Used by shuffle when re-adding the views. The on-screen position still comes from onLayout,
     * which goes by child index.
     */
    private void addCell(View v, int row, int col) {
		GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(row), GridLayout.spec(col));
		params.setMargins(5, 5, 5, 5);
		params.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(v, params);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// super runs first and then every child is placed again. Cells are square with side width
		// / columns, inset 5 px on each side, in row-major index order. Example: width 800 gives
		// childWidth 200, and child 5 (row 1, column 1) is laid out at (205, 205, 395, 395). The
		// view's height does not affect the cell size.
		super.onLayout(changed, left, top, right, bottom);
		int children = getChildCount();
		int columns = getColumnCount();
		int width = getWidth();
		int height = getHeight();
		
		int heightPerChild = 0;
		
		/* if width and height > 0 */
		if (width > 0 && height > 0) {
			/* width for each column */
			int childWidth = width / columns;
			heightPerChild = childWidth;
			int col = 0;
			int row = 0;
			
			for (int i = 0; i < children; i++) {
				View v = getChildAt(i);
				int margin = 5;
				v.layout(childWidth * col + margin, row * heightPerChild + margin, col * childWidth + childWidth - margin, row * heightPerChild + heightPerChild - margin);
				col++;
				/* if done all cel, then cut */
				if (col == columns) {
					col = 0;
					row++;
				}
			}
		}
	}
	
	/**
	 * If the child count changes after the first call, the array keeps its old length.
	 */
	public FlipImageView[] getChildren() {
		if (children == null) {
			children = new FlipImageView[getChildCount()];
		}
		
		/* reassign images */
		for (int i = 0; i < children.length; i++) {
			children[i] = (FlipImageView) getChildAt(i);
		}
		return children;
	}

	/**
	 * Timeline: onShuffleStart runs at once; each card gets flip(1000); at 1900 ms the children
	 * are permuted and animated; at 2400 ms onShuffleEnded runs. The Handler binds to the calling
	 * thread's Looper, normally the UI thread.
	 */
	public void shuffle(final ShuffleListener listener) {
		listener.onShuffleStart();
		Handler handler = new Handler();
		flip(DELAY);
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				View[] children = getChildren();

				/* copy array to new array */
				View[] original = Arrays.copyOf(children, children.length);
				
				/* shuffles index array and then shuffle children*/
				Integer[] positions = new Integer[children.length];
				for (int i = 0; i < positions.length; i++) {
					positions[i] = i;
				}
				ArrayUtils.shuffle(positions);
				
				/* assign the copy array to children array*/
				for (int i = 0; i < children.length; i++) {
					// The view that was in cell positions[i] becomes child i. Example:
					// positions[0] = 5 moves the card from row 1, column 1 to cell 0.
					children[i] = original[positions[i]];
				}
				
				/* remove all view in the screen */				
				removeAllViews();
				
				/* add all views again in correct positions */
				for (int i = 0; i < children.length; i++) {
					View v = children[i];
					
					/* find destination pos in array of first shuffled array*/
					int pos = positions[i];
					int col = pos % NUM_COLS;
					int row = pos / NUM_COLS;
				
					// After removeAllViews, the views are added back in the new child order, so
					// onLayout puts children[i] in cell i. The spec passed here is positions[i],
					// the cell the view came from.
					addCell(v, row, col);
				}
				/* starting translate */
				for (int i = 0; i < children.length; i++) {
					View v = children[i];
					/* from */
					int from = positions[i];
					/* to */
					int to = i;
					
					// Each view is animated from its old cell, positions[i], to its new cell, i.
					translateChild(v, from, to);
				}
			}
		}, DELAY+SHUFFLE_ANIMATION_DURATION+2*DELAY_BEFORE_TRANSLATE);
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onShuffleEnded();
			}
		}, DELAY+SHUFFLE_ANIMATION_DURATION+2*DELAY_BEFORE_TRANSLATE+500);
	}

	/* from = to permutation representation */
	private Animation translateChild(View v, int from, int to) {
		/* col 1, row 1*/
		int col1 = from % NUM_COLS;
		// from is the old cell and to is the new one. The start offset is the cell difference
		// divided by 4, as a fraction of the parent, and the end offset is 0, so each view glides
		// into the place onLayout gave it.
		int row1 = from / NUM_COLS;
		
		/* col 2, row 2*/
		int col2 = to % NUM_COLS;
		int row2 = to / NUM_COLS;

		/* animation */
		TranslateAnimation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,
				(col1-col2)/4f, Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_PARENT, (row1-row2)/4f,
				Animation.RELATIVE_TO_SELF, 0);
		// Example: moving from 5 to 0 gives col1 = 1, row1 = 1, col2 = 0, row2 = 0, so the view
		// starts a quarter of the parent right and a quarter down, and slides to its slot in 500
		// ms.
		translate.setDuration(SHUFFLE_ANIMATION_DURATION);
		v.startAnimation(translate);
		
		return translate;
	}
	
	public void flip(long delay) {
		FlipImageView[] children = getChildren();
		
		// The same delay goes to every card, so all of them flip together.
		for (FlipImageView view : children)
			view.flip(delay);
	}
	
	/**
	 * onShuffleStart is called synchronously inside shuffle; onShuffleEnded is called from a
	 * posted runnable 2400 ms later.
	 */
	public interface ShuffleListener {
		public void onShuffleStart();
		public void onShuffleEnded();
	}
}
