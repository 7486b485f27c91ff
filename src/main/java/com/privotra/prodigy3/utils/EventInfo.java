/*
 * Holds one game event: its display text, the raw detail fields from its data row, and the
 * decision it triggers. For relationship decisions, the constructor reads fixed positions in those
 * fields for the energy cost and for the names and points of the relationships raised and lowered.
 * relationshipIncreaseType then maps the raised relationship's name to a number.
 */
package com.privotra.prodigy3.utils;

import android.content.Context;
import android.util.Log;

import com.privotra.prodigy3.MainActivity;
import com.privotra.prodigy3.R;

public  class EventInfo {
    public String text;
    public String[] infoDetails;
    public MainActivity.DecisionAction decisionAction;
    public int energyDecrease;
    /**
     * The upper-case constants are indices into infoDetails, not values. A relationship decision
     * reads up to index 7, so its array needs at least 8 entries.
     */
    public static final int ENERGY_DECREASE = 2;
    public String relationshipIncreaseName;
    public static final int RELATIONSHIP_INCREASE = 3;
    public int relationshipIncreasePoint;
    public static final int RELATIONSHIP_INCREASE_POINT = 4;
    public String relationshipDecreaseName;
    public static final int RELATIONSHIP_DECREASE = 6;
    public int relationshipDecreasePoint;
    public static final int RELATIONSHIP_DECREASE_POINT = 7;

    public EventInfo(String text, String[] infoDetails, MainActivity.DecisionAction decisionAction){
        this.text = text;
        this.infoDetails = infoDetails;
        this.decisionAction = decisionAction;
        // Other actions parse nothing, leaving the ints at 0 and the names null. Energy cost and
        // decrease point may be empty and then stay 0, but the increase point must be numeric or
        // parseInt throws NumberFormatException.
        if (decisionAction == MainActivity.DecisionAction.RelationshipDecision) {
            if (!infoDetails[ENERGY_DECREASE].isEmpty()) {
                energyDecrease = Integer.parseInt(infoDetails[ENERGY_DECREASE]);
            }
            relationshipIncreaseName = infoDetails[RELATIONSHIP_INCREASE];
            relationshipIncreasePoint = Integer.parseInt(infoDetails[RELATIONSHIP_INCREASE_POINT]);
            relationshipDecreaseName = infoDetails[RELATIONSHIP_DECREASE];
            if (!infoDetails[RELATIONSHIP_DECREASE_POINT].equals("")) {
                relationshipDecreasePoint = Integer.parseInt(infoDetails[RELATIONSHIP_DECREASE_POINT]);
            }
        }
    }

    /**
     * Compares the name case-insensitively with five string resources: coach 0, team 1, fans 2,
     * girlfriend 3, sponsors 4. An unmatched name also returns 0, the same as coach. The name is
     * null unless the event is a relationship decision, and toLowerCase then throws
     * NullPointerException.
     */
    public int relationshipIncreaseType(Context context) {
        String lower_name = relationshipIncreaseName.toLowerCase();
        Log.d("Khang", "relationship name: " + relationshipIncreaseName);
        String coach_event = context.getResources().getString(R.string.coach_event);
        String team_event = context.getResources().getString(R.string.team_event);
        String fans_event = context.getResources().getString(R.string.fans_event);
        String girlfriend_event = context.getResources().getString(R.string.girlfriend_event);
        String sponsors_event = context.getResources().getString(R.string.sponsors_event);

        int result = 0;
        if (lower_name.equals(coach_event.toLowerCase())) {
            result = 0;
        }
        else if (lower_name.equals(team_event.toLowerCase())) {
            result = 1;
        }
        else if (lower_name.equals(fans_event.toLowerCase())) {
            result = 2;
        }
        else if (lower_name.equals(girlfriend_event.toLowerCase())) {
            result = 3;
        }
        else if (lower_name.equals(sponsors_event.toLowerCase())) {
            result = 4;
        }

        return result;
    }

    @Override
    public String toString() {
        return "text: " + text + " decision action: " + decisionAction;
    }
}
