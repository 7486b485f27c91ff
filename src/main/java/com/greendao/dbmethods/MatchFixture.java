/*
 * Holds one row of a fixture table. getFixtureTexts returns the header labels when leagueName is
 * null, and otherwise this row's values in the same five-column order.
 */
package com.greendao.dbmethods;

public class MatchFixture {
    public int weekNumber;
    public String leagueName;
    public String opponentName;
    public String homeOrAway;
    public String scoreResult;

    public int homeScore;
    public int awayScore;

    public boolean isTeamWin;
    public boolean isTeamDraw;

    public String[] getFixtureTexts() {
        String[] result;
        if (leagueName == null) {
            result = new String[]{"Week", "Competition", "Opponent", "Result", "S"};
        } else {
            result = new String[]{"" + weekNumber, leagueName, opponentName, scoreResult, homeOrAway};
        }
        return result;
    }
}
