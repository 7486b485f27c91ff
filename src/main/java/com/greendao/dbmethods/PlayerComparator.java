/*
 * Builds the Comparator used to sort PlayerStatistics, using BeanComparator on named properties.
 */
package com.greendao.dbmethods;

import com.privotra.prodigy3.collectionutils.BeanComparator;

import java.util.Comparator;

public class PlayerComparator {

    /**
     * isSortGoal takes precedence over isSortMvp. A goal or MVP sort compares that count with
     * order -1 and then the name with order 1 as a tie-breaker. With neither flag set, it compares
     * only the name.
     */
    public static Comparator<PlayerStatistics> getPlayerComparator(boolean isSortGoal, boolean isSortMvp) {
        Comparator<PlayerStatistics> comparator = null;

        if (isSortGoal) {
            comparator = new BeanComparator<PlayerStatistics>(new PlayerStatistics(), "goals", "name");
            ((BeanComparator<PlayerStatistics>) comparator).setOrders(-1, 1);
        } else if (isSortMvp) {
            comparator = new BeanComparator<PlayerStatistics>(new PlayerStatistics(), "mvps", "name");
            ((BeanComparator<PlayerStatistics>) comparator).setOrders(-1, 1);
        } else {
            comparator = new BeanComparator<PlayerStatistics>(new PlayerStatistics(), "name");
        }

        return (comparator);
    }

}
