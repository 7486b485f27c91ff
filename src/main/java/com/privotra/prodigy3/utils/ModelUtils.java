/*
 * Holds small shared helpers. They clamp integers, format numbers for display, open a package's
 * store page, and split a color int into red, green and blue parts joined by
 * AppActivity.SEPARATOR_COLOR. They also resolve a color name through a lazily built static map.
 * The string constants are placeholder tokens and preference key names for callers; the only state
 * kept here is colorMap.
 */
package com.privotra.prodigy3.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;

public class ModelUtils {
    public static final String ITEM_PLACE_HOLDER = "{Item}";
    public static final String USER_PLACE_HOLDER = "{User}";
    public static final String TEAM_PLACE_HOLDER = "{Team}";
    public static final String VEHICLE_PLACE_HOLDER = "{Vehicle}";
    public static final String PROPERTY_PLACE_HOLDER = "{Property}";
    public static final String PRODIGY_PREFERENCES = "PRODIGY_PREFERENCES";
    public static final String FACEBOOK_KEY = "Facebook like key";
    public static final String REVIEW_KEY = "Appstore Review key";

    /**
     * Clamps value into [lower, upper]. For example, boundValue(12, 0, 10) takes min(12, 10) = 10
     * and then max(10, 0) = 10, while boundValue(-3, 0, 10) gives 0. If lower exceeds upper, the
     * result is always lower.
     */
    public static int boundValue(int value, int lower, int upper) {
        return Math.max(Math.min(value, upper), lower);
    }

    public static String valueWithSign(int value) {
        // Zero counts as positive, so 0 becomes "+0" while -4 stays "-4".
        return (value >= 0 ? "+" + value : "" + value);
    }

    public static String stringForValue(int value) {
        // Zero is shown as a dash instead of "0".
        return (value == 0 ? "-" : "" + value);
    }

    public static void openInMarket(String bundle, Activity activity) {
        // The market: scheme opens the store app. When no activity handles it, the same package id
        // is opened as a web URL instead.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + bundle)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + bundle)));
        }
    }

    public static String getRGBStringFromColor(int color) {
        // Each component is 0 to 255 and alpha is dropped, so Color.RED yields "255", "0" and "0"
        // joined by the separator.
        return Color.red(color) + AppActivity.SEPARATOR_COLOR + Color.green(color) + AppActivity.SEPARATOR_COLOR + Color.blue(color);
    }

    /**
     * Name-to-color cache, built on the first getColorFromColorName call and shared by every later
     * call.
     */
    public static Map<String, Integer> colorMap = null;

    public static int getColorFromColorName(final String rawColorName) {
        int color = Color.BLACK;
        if (rawColorName == null) {
            return color;
        }
        // Lowercasing and trimming let " Navy Blue " match the "navy blue" key.
        String colorName = rawColorName.toLowerCase().trim();
        final String RED = "red";
        final String GREEN = "green";
        final String BLUE = "blue";
        final String GRAY = "gray";
        final String LIGHT_RED = "light red";
        final String BLACK = "black";
        final String ROYAL_BLUE = "royal blue";
        final String NAVY_BLUE = "navy blue";
        final String GOLD = "gold";
        final String TEAL = "teal";
        final String YELLOW = "yellow";
        final String PURPLE = "purple";
        final String WHITE = "white";
        final String ORANGE = "orange";
        final String BROWN = "brown";
        if (colorMap == null) {
            colorMap = new HashMap<String, Integer>();
            colorMap.put(RED, Color.RED);
            colorMap.put(GREEN, Color.GREEN);
            colorMap.put(BLACK, Color.BLACK);
            colorMap.put(BLUE, Color.BLUE);
            colorMap.put(GRAY, Color.GRAY);
            colorMap.put(ORANGE, Color.parseColor("#FFA500"));
            colorMap.put(BROWN, Color.parseColor("#A52A2A"));
            colorMap.put(WHITE, Color.WHITE);
            // Extra colors
            colorMap.put(LIGHT_RED, Color.parseColor("#FF6666"));
            colorMap.put(ROYAL_BLUE, Color.parseColor("#4169e1"));
            colorMap.put(NAVY_BLUE, Color.parseColor("#000080"));
            colorMap.put(GOLD, Color.parseColor("#ffd700"));
            colorMap.put(TEAL, Color.parseColor("#008080"));
            colorMap.put(YELLOW, Color.parseColor("#CCC73D"));
            colorMap.put(PURPLE, Color.parseColor("#493F76"));
        }
        // Null, unknown or misspelled names fall through and return Color.BLACK.
        if (colorMap.containsKey(colorName)) {
            color = colorMap.get(colorName);
        }
        return color;
    }

}
