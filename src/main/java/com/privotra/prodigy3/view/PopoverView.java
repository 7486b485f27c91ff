/*
 * A full-size overlay is added to a view group and holds one inflated content view placed near a
 * rect given in screen coordinates; the overlay is removed when a tap reaches it.
 * showPopoverFromRectInViewGroup sizes the content from setContentSizeForViewInPopover, converts
 * the rect from screen to group coordinates, and places the content below the rect, or above it
 * when it would run past the group's bottom. The show is bracketed by the delegate's will-show and
 * did-show calls, and dismissPopover brackets the removal the same way.
 * setContentSizeForViewInPopover has to be called before the first show.
 */
package com.privotra.prodigy3.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.privotra.prodigy3.utils.ModelUtils;

/**
 * A layer over a view group that shows a content layout next to a rect (below it, or above it
 * when there is no room) until it is tapped. The delegate hears each show and dismiss.
 */
public class PopoverView extends RelativeLayout implements View.OnClickListener {

    public interface PopoverViewDelegate {
        void popoverViewWillShow(PopoverView view);

        void popoverViewDidShow(PopoverView view);

        void popoverViewWillDismiss(PopoverView view);

        void popoverViewDidDismiss(PopoverView view);
    }

    /**
     * Inflated once, with this as root only for its layout params, so it is not attached until a
     * show adds it.
     */
    private View contentView;
    private Point contentSize;
    private PopoverViewDelegate delegate;

    public PopoverView(Context context, int layoutId) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(layoutId, this, false);
        // The listener sits on the overlay, which fills the whole group, so a tap that reaches the
        // overlay anywhere dismisses it.
        setOnClickListener(this);
    }

    public void setDelegate(PopoverViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void setContentSizeForViewInPopover(Point size) {
        contentSize = size;
    }

    /**
     * rect is in screen coordinates, as getFrameForView gives it. The arrow direction is not
     * drawn and the popover appears without animation.
     */
    public void showPopoverFromRectInViewGroup(ViewGroup group, Rect rect, int arrowDirection, boolean animated) {
        if (delegate != null) {
            delegate.popoverViewWillShow(this);
        }

        int[] groupLocation = new int[2];
        group.getLocationOnScreen(groupLocation);
        // Capping the content at the group's size keeps the upper bounds of the clamps below at
        // zero or more.
        int width = Math.min(contentSize.x, group.getWidth());
        int height = Math.min(contentSize.y, group.getHeight());

        // Worked case: the group is at screen y 100 with height 800, the rect spans 800..850 and
        // the content is 200 high. Below gives 750, and 750 + 200 > 800, so it flips above to 800
        // - 100 - 200 = 500.
        int top = rect.bottom - groupLocation[1];
        if (top + height > group.getHeight()) {
            top = rect.top - groupLocation[1] - height;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        // Kept within 0..group height - height, so even a flip above a rect near the top stays
        // inside the group.
        lp.topMargin = ModelUtils.boundValue(top, 0, group.getHeight() - height);
        // Centred on the rect's middle. For example, rect centre x 300, group at x 0 and content
        // 200 wide gives 200, then clamped to the group's width.
        lp.leftMargin = ModelUtils.boundValue(rect.centerX() - groupLocation[0] - width / 2, 0, group.getWidth() - width);
        addView(contentView, lp);
        group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (delegate != null) {
            delegate.popoverViewDidShow(this);
        }
    }

    public void dismissPopover(boolean animated) {
        ViewGroup group = (ViewGroup) getParent();
        // An overlay that is not shown, or is already removed, has no parent, so a second dismiss
        // does not reach the delegate again.
        if (group == null) {
            return;
        }
        if (delegate != null) {
            delegate.popoverViewWillDismiss(this);
        }
        group.removeView(this);
        if (delegate != null) {
            delegate.popoverViewDidDismiss(this);
        }
    }

    @Override
    public void onClick(View v) {
        dismissPopover(true);
    }

    /**
     * The view's frame in screen coordinates.
     */
    public static Rect getFrameForView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // getLocationOnScreen fills x then y, so the rect's right and bottom are that corner plus
        // the view's size.
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
