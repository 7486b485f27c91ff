/*
 * Both lookups read every row of infolines.csv through CSVFile, filter the rows, pick one with a
 * new Random, and turn it into an EventInfo whose DecisionAction comes from column 1.
 * getRandomEventInfo also drops Facebook and Review rows whose preference flags are set, and fills
 * the user's first name and team name into the text. A read failure is rethrown as a
 * RuntimeException.
 */
package com.privotra.prodigy3.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.greendao.dbmodel.User;
import com.privotra.prodigy3.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Event texts from infolines.csv: [0] key, [1] decision kind (Facebook, BootTrial, Review,
 * Relationship or NoDecision), [2] to [7] the relationship details EventInfo reads, [8] text.
 * Random weekly events use the key "Weekly".
 */
public class EventInfoManager {
    public static final String INFO_LINES = "infolines.csv";
    public static final String KEY_WEEKLY = "Weekly";

    /**
     * A new EventInfo from a random row with this key.
     */
    public static EventInfo getEventInfo(Context context, String name) {
        ArrayList<String[]> lines = new ArrayList<>();
        for (String[] line : readInfoLines(context)) {
            if (line[0].equals(name)) {
                lines.add(line);
            }
        }
        // A key with no matching row leaves lines empty, and nextInt(0) then throws
        // IllegalArgumentException, so name must appear in column 0 of at least one row.
        return eventInfoFromLine(lines.get(new Random().nextInt(lines.size())));
    }

    /**
     * A random weekly event with {User} and {Team} filled in. The Facebook and review offers are
     * left out once the user has taken them.
     */
    public static EventInfo getRandomEventInfo(Context context, User user) {
        SharedPreferences settings = context.getSharedPreferences(ModelUtils.PRODIGY_PREFERENCES, Context.MODE_PRIVATE);
        boolean facebookDone = settings.getBoolean(ModelUtils.FACEBOOK_KEY, false);
        boolean reviewDone = settings.getBoolean(ModelUtils.REVIEW_KEY, false);

        ArrayList<String[]> lines = new ArrayList<>();
        for (String[] line : readInfoLines(context)) {
            // A row is kept only if it is a weekly one and is not an offer already taken; for
            // example, once facebookDone is true every Facebook row is dropped.
            if (!line[0].equals(KEY_WEEKLY)
                    || (facebookDone && line[1].equals("Facebook"))
                    || (reviewDone && line[1].equals("Review"))) {
                continue;
            }
            lines.add(line);
        }

        EventInfo eventInfo = eventInfoFromLine(lines.get(new Random().nextInt(lines.size())));
        // replace substitutes every occurrence of the placeholder, not just the first.
        eventInfo.text = eventInfo.text.replace(ModelUtils.USER_PLACE_HOLDER, user.getFirstName());
        eventInfo.text = eventInfo.text.replace(ModelUtils.TEAM_PLACE_HOLDER, user.getTeam().getName());
        return eventInfo;
    }

    private static ArrayList<String[]> readInfoLines(Context context) {
        try {
            // The file is read again on every call; nothing is cached.
            return CSVFile.readAll(context, INFO_LINES);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static EventInfo eventInfoFromLine(String[] line) {
        // The kind becomes an enum name by appending "Decision", so "BootTrial" gives
        // BootTrialDecision. NoDecision is handled apart because it already ends in "Decision",
        // and valueOf throws for any kind not in the enum.
        MainActivity.DecisionAction decisionAction = line[1].equals("NoDecision")
                ? MainActivity.DecisionAction.NoDecision
                : MainActivity.DecisionAction.valueOf(line[1] + "Decision");
        // The whole row is passed so that EventInfo can read columns 2 to 7 itself.
        return new EventInfo(line[8], line, decisionAction);
    }
}
