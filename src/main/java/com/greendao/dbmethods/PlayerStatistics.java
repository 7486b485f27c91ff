/*
 * Plain holder for one row of a player leaderboard: display name, avatar, team name, goals, MVPs
 * and rating, along with the linked Team and User entities.
 */
package com.greendao.dbmethods;

import com.greendao.dbmodel.Team;
import com.greendao.dbmodel.User;
import com.privotra.prodigy3.collectionutils.BeanComparator;

import java.util.Comparator;

public class PlayerStatistics {
    public String name;
    public String avatarPath;
    public String teamName;
    public int goals;
    public int mvps;
    public Team team;
    public User user;
    public float rating;

    /**
     * Built with BeanComparator from a spare instance and the property name "rating", the float
     * field above.
     */
    public static final Comparator<PlayerStatistics> ratingComparator = new BeanComparator<PlayerStatistics>(new PlayerStatistics(), "rating");

    @Override
    public String toString(){
        return "name: " + name +" mvps: "+mvps+" goals "+goals;
    }
    /**
     * Team name comes first, then the player name.
     */
    public String[] getDisplayedTexts(){
        return new String[]{teamName, name};
    }
}
