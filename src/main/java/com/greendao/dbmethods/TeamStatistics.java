/*
 * Holds one row of a league ladder. A row with a null team is not a team: without a header it
 * produces the column titles, and with a header it produces a banner row showing the header in the
 * name column.
 */
package com.greendao.dbmethods;

import android.graphics.Color;

import com.greendao.dbmodel.Team;

public class TeamStatistics {
    public Team team;
    public String name;
    public String header;
    public int win;
    public int draw;
    public int lose;
    public int game;
    public int forScore;
    public int againstScore;
    public int percent;
    public int points;
    public int numberOfMatches;
    public int position;
    public int displayColor;
    public TeamStatistics(Team team){
        this.team = team;
        if (team != null)
            this.name = team.getName();
        // Rows default to white unless a caller sets another colour.
        displayColor = Color.WHITE;
    }
    public String[] getLadderTexts(){
        // Each of the three branches returns ten cells in the same column order, so title, banner
        // and team rows line up.
        return team == null ? (header == null ? new String[]{"Pos", "Name", "G", "W", "D", "L","F","A","%","PTS"} : new String[]{"", header, "", "", "", "","","","",""} ) : new String[]{""+position, name, ""+game, ""+win, ""+draw, ""+lose,""+forScore,""+againstScore,""+percent,""+points};
    }
    @Override
    public String toString(){
        return name;
    }
}
