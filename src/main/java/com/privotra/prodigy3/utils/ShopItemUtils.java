/*
 * Supplies the achievement list, which is always an empty array of maps.
 */
package com.privotra.prodigy3.utils;

import java.util.Map;

public class ShopItemUtils {

    public static Map[] getAllAchievements() {
        return new Map[0];
    }

}
