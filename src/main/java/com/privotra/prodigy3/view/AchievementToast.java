/*
 * Shows a long toast along the bottom edge, filling the screen's width, that combines an
 * achievement line with a bonus-coin line on a custom inflated layout. It uses only the
 * application context from ZappaApplication, so it works without an activity, but only after the
 * application's onCreate has stored that context.
 */
package com.privotra.prodigy3.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.privotra.prodigy3.R;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;

public class AchievementToast {
	public static void show(String achievementContent, String awardContent) {
        LayoutInflater inflater = (LayoutInflater) ZappaApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /* inflate custom toast view */
        View layout = inflater.inflate(R.layout.achievement_toast, null);
        
        /* add text */
        TextView content = (TextView) layout.findViewById(R.id.content);
        // Two lines result; for example "First win" and "50" show as "First win" above "50 bonus
        // coins".
        content.setText(achievementContent + "\n" + awardContent + " bonus coins");
        
        /* round corner tick button */
        ViewUtils.makeRoundCorner(ZappaApplication.getAppContext(), layout.findViewById(R.id.star_tick), Color.BLACK);
        
        /* create toast thing */
        Toast toast = new Toast(ZappaApplication.getAppContext());
        
        /* set toast position */
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        // Zero margins together with the fill gravity let the toast span the full width.
        toast.setMargin(0, 0);
        /* set duration */
        toast.setDuration(Toast.LENGTH_LONG);
        /* set view */
        toast.setView(layout);
        toast.show();
	}
}
