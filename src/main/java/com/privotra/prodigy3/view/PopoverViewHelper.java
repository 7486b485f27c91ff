/*
 * Walks a screen's help texts, looked up by key, against views registered through addView, pairing
 * them by index. showHelpView starts at index 0. Each did-show callback writes the current text
 * into the popover's help_text label and advances the index, and each did-dismiss of the popover
 * last shown opens the next one. popoverView holds the popover on screen. The chain ends when
 * either list runs out, or when onResume breaks it.
 */
package com.privotra.prodigy3.view;

import android.app.Activity;
import android.view.View;

import com.privotra.prodigy3.R;
import com.privotra.prodigy3.utils.PlistUtils;
import com.privotra.prodigy3.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Shows a screen's help texts from help.plist one popover after another, each over the view
 * added at the same index. Tapping a popover shows the next.
 */
public class PopoverViewHelper implements PopoverView.PopoverViewDelegate {
    private Activity activity;
    private int rootGroupId;
    private ArrayList<String> helpTexts;
    private ArrayList<View> needHelpViews = new ArrayList<>();
    private PopoverView popoverView;
    /**
     * Index of the text the next did-show writes. It is advanced after the write, so while a
     * popover is up it points one past the text shown.
     */
    private int currentHelpTextIndex;

    public PopoverViewHelper(Activity activity, int rootGroupId, String helpKey) {
        this.activity = activity;
        this.rootGroupId = rootGroupId;
        // A copy, so callers may edit it without changing the cached help texts.
        helpTexts = new ArrayList<>(PlistUtils.getHelpTexts().get(helpKey));
    }

    public ArrayList<String> getHelpTexts() {
        return helpTexts;
    }

    public void addView(View view) {
        needHelpViews.add(view);
    }

    /**
     * Closes a popover left open when the screen went to the background.
     */
    public void onResume() {
        // popoverView is cleared before dismissing so popoverViewDidDismiss sees a different view
        // and does not open the next help.
        if (popoverView != null && popoverView.isShown()) {
            PopoverView shownPopover = popoverView;
            popoverView = null;
            shownPopover.dismissPopover(false);
        }
    }

    public void showHelpView() {
        // A tour already on screen is left as it is rather than restarted.
        if (popoverView != null && popoverView.isShown()) {
            return;
        }
        currentHelpTextIndex = 0;
        showCurrentHelp();
    }

    private void showCurrentHelp() {
        // Stops at the shorter list: for example, 3 texts and 2 views show two popovers.
        if (currentHelpTextIndex < helpTexts.size() && currentHelpTextIndex < needHelpViews.size()) {
            popoverView = ViewUtils.showHelpPopoverByViews(activity, rootGroupId, this,
                    needHelpViews, helpTexts, currentHelpTextIndex);
        }
    }

    @Override
    public void popoverViewWillShow(PopoverView view) {
    }

    @Override
    public void popoverViewDidShow(PopoverView view) {
        LabelView helpLbl = (LabelView) view.findViewById(R.id.help_text);
        // The content layout must hold a LabelView with id help_text, or this cast and call fail.
        helpLbl.setText(helpTexts.get(currentHelpTextIndex));
        currentHelpTextIndex++;
    }

    @Override
    public void popoverViewWillDismiss(PopoverView view) {
    }

    @Override
    public void popoverViewDidDismiss(PopoverView view) {
        // Only the popover this helper opened last continues the chain; any other dismissed
        // popover is ignored.
        if (view == popoverView) {
            showCurrentHelp();
        }
    }
}
