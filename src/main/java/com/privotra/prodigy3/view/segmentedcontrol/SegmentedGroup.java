/*
 * A plain RadioGroup type used by layouts as a segmented control's container.
 */
package com.privotra.prodigy3.view.segmentedcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The radio group that holds a segmented control's buttons; the layout gives its orientation and
 * buttons.
 */
public class SegmentedGroup extends RadioGroup {

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
