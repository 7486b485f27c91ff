/*
 * Holds one player's per-match counts and derives disposal totals, efficiency, a 1 to 10 match
 * rating, MVP votes and a rating change from them, plus boss, team and fan scores. Only the
 * fifteen raw counters travel through a Parcel, as one int array whose slots are named by the
 * PARCEL_ constants. The derived fields are not parcelled. They stay 0 until updateMatchRatingMVP
 * runs, so call it after construction or unparcelling and before the getters, calculateBossRate or
 * calculateTeamRate, which read numberDisposals and disposalEfficiency.
 */
package com.greendao.dbmethods;

import android.os.Parcel;
import android.os.Parcelable;

import com.privotra.prodigy3.utils.ModelUtils;

public class PlayerResult implements Parcelable{
    /**
     * Slot indexes into the parcelled int array; each must equal the element's position in
     * writeToParcel or fields are restored into the wrong counters.
     */
    public static final int PARCEL_POSSESSION = 0;
    public static final int PARCEL_USER_GOALS = 1;
    public static final int PARCEL_USER_BEHINDS = 2;
    public static final int PARCEL_USER_PASS = 3;
    public static final int PARCEL_FURTHEST_GOALS = 4;
    public static final int PARCEL_FURTHEST_ASSIST = 5;
    public static final int PARCEL_USER_ASSIST = 6;
    public static final int PARCEL_USER_ASSIST_BEHIND = 7;
    public static final int PARCEL_USER_DEFENCE = 8;
    public static final int PARCEL_GAME_TIME = 9;
    public static final int PARCEL_UNSUCCESSFUL_PASS = 10;
    public static final int PARCEL_USER_FIGHTS = 11;
    public static final int PARCEL_USER_FIGHT_BALL = 12;
    public static final int PARCEL_USER_FIGHT_NO_ACTION = 13;
    public static final int PARCEL_PRO_LEAGUE = 14;

    public int possession;
    public int userGoals;
    public int userBehinds;
    public int userPass;
    public int furthestGoals;
    public int furthestAssist;
    public int userAssist;
    public int userAssistBehind;
    public int userDefence;
    public int gameTime;
    public int unsuccessfulPass;
    public int userFights;
    public int userFightBall;
    public int userFightNoAction;
    /**
     * Kept as 0 or 1 in an int, not a boolean, so it fits in the same int array as the other
     * counters when parcelled.
     */
    private int professionalLeague;

    /**
     * Derived values, set only by updateMatchRatingMVP and never written to the parcel.
     */
    private int numberDisposals;
    private int numberSuccessfulDisposals;
    private int disposalEfficiency;
    private int matchRating;
    private int mvpVote;
    private double prodigyRatingImprovement;

    /**
     * Goals, assists, behind assists and passes count as successful; behinds and unsuccessful
     * passes are excluded here but included in calculateNumberDisposals.
     */
    private int calculateSuccessfulDisposals(){
        return userGoals + userAssist + userAssistBehind + userPass ;
    }
    private int calculateNumberDisposals(){
        return userGoals + userBehinds + userAssist + userAssistBehind + userPass + unsuccessfulPass ;
    }

    public int getNumberDisposals() {
        return numberDisposals;
    }

    public int getNumberSuccessfulDisposals() {
        return numberSuccessfulDisposals;
    }
    public int getDisposalEfficiency() {
        return disposalEfficiency;
    }
    public void setIsProfessionalLeague(boolean isProfessionalLeague){
        if (isProfessionalLeague) professionalLeague = 1;
        else professionalLeague = 0;
    }
    public boolean isProfessionalLeague(){
        return professionalLeague != 0;
    }
    public PlayerResult(){

    }

    public PlayerResult(Parcel in){
        // Fixed length 15 matches the array written by writeToParcel; readIntArray fills an
        // existing array and fails if the stored length differs, so adding a counter means
        // changing this size and both orderings together.
        int content[] = new int[15];
        in.readIntArray(content);
        possession = content[PARCEL_POSSESSION];
        userGoals = content[PARCEL_USER_GOALS];
        userBehinds = content[PARCEL_USER_BEHINDS];
        userPass = content[PARCEL_USER_PASS];
        furthestGoals = content[PARCEL_FURTHEST_GOALS];
        furthestAssist = content[PARCEL_FURTHEST_ASSIST];
        userAssist = content[PARCEL_USER_ASSIST];
        userAssistBehind = content[PARCEL_USER_ASSIST_BEHIND];
        userDefence = content[PARCEL_USER_DEFENCE];
        gameTime = content[PARCEL_GAME_TIME];
        unsuccessfulPass = content[PARCEL_UNSUCCESSFUL_PASS];
        userFights = content[PARCEL_USER_FIGHTS];
        userFightBall = content[PARCEL_USER_FIGHT_BALL];
        userFightNoAction = content[PARCEL_USER_FIGHT_NO_ACTION];
        professionalLeague = content[PARCEL_PRO_LEAGUE];
    }

    public void updateMatchRatingMVP(){
        numberDisposals = calculateNumberDisposals();
        numberSuccessfulDisposals = calculateSuccessfulDisposals();
        // Integer division truncates, so 3 of 4 gives 75 and 2 of 3 gives 66; with no disposals it
        // stays 0 instead of dividing by zero.
        disposalEfficiency = 0;
        if (numberDisposals != 0)
            disposalEfficiency = 100 * numberSuccessfulDisposals / numberDisposals;
        // Must follow the disposal and efficiency steps above, and the MVP vote and improvement
        // both depend on the rating computed here.
        matchRating = this.calculateMatchRating(numberDisposals, disposalEfficiency, userGoals, userAssist);
        mvpVote = this.mvpFromMatchRating(matchRating);
        prodigyRatingImprovement = calculateProdigyImprovement(matchRating);
    }
    public double getProdigyRatingImprovement() {return prodigyRatingImprovement;}
    public int getMvpVote() {return mvpVote;}
    public int getMatchRating(){
        return matchRating;
    }

    private int calculateMatchRating(int numberDisposals, double efficiencyPercent, int goals, int assists){
        // -1 marks a match with no disposals; it yields 0 MVP votes and an improvement of 0.07 *
        // (-1 - 4) = -0.35.
        if (numberDisposals == 0) return -1;
        // The already-truncated efficiency is used, e.g. 4 disposals at 75 gives 3.0, plus 1 goal
        // and 0 assists, minus 1 outside the professional league, gives 3.0, which ceils to 3; the
        // result is then held within 1 to 10.
        double rawRating = numberDisposals * efficiencyPercent / 100.0 + goals + assists - (isProfessionalLeague()?3:1);
        int intRating = (int)Math.ceil(rawRating);
        intRating = Math.min(10, intRating);
        intRating = Math.max(1,intRating);
        return intRating;
    }
    /**
     * Goals count double and the other disposals are weighted by efficiency, against a line of 8
     * in the professional league or 6 otherwise; e.g. 2 goals, 6 disposals at 50, 1 assist,
     * non-pro: 4 + 4 * 0.5 + 1 - 6 = 1, and the rounded value is passed to ModelUtils.boundValue
     * with -5 and 5.
     */
    public int calculateBossRate(){
        int line = isProfessionalLeague()?8:6;
        double boss = 2.0*userGoals + (numberDisposals-userGoals)*(disposalEfficiency/100.0) + userAssist - line;
        return ModelUtils.boundValue((int)Math.round(boss), -5, 5);
    }
    /**
     * Like calculateBossRate but assists count double and goals add nothing beyond their exclusion
     * from the weighted disposals; the line is 6 professional or 4 otherwise.
     */
    public int calculateTeamRate(){
        int line = isProfessionalLeague()?6:4;
        double team = 2.0*userAssist + (numberDisposals-userGoals)*(disposalEfficiency/100.0) - line;
        return ModelUtils.boundValue((int)Math.round(team), -5, 5);
    }
    /**
     * A loss costs 3 more points; e.g. 1 goal, 1 assist, lost, non-pro: 2 + 2 - 3 - 3 = -2.
     */
    public int calculateFanRate(boolean win){
        int bonus = 0;
        if (!win) bonus = -3;
        int line = isProfessionalLeague()?5:3;
        double fan = 2.0*userGoals + 2.0*userAssist + bonus - line;
        return ModelUtils.boundValue((int)Math.round(fan), -5, 5);
    }
    /**
     * A rating of 4 is neutral; 10 gives about 0.42 and 1 gives about -0.21.
     */
    public double calculateProdigyImprovement(int matchRating){
        return 0.07*(matchRating - 4.0);
    }
    /**
     * 9 or more earns 3 votes, 8 earns 2, 7 earns 1, anything lower, including -1, earns 0.
     */
    public int mvpFromMatchRating(int matchRate){
        int mvpTotal = 0;
        if (matchRate >= 9) mvpTotal = 3;
        else if (matchRate >= 8) mvpTotal = 2;
        else if (matchRate >= 7) mvpTotal = 1;
        return mvpTotal;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Element order must match the PARCEL_ constants read back in the Parcel constructor.
        dest.writeIntArray(
                new int[]{
                        possession,
                        userGoals,
                        userBehinds,
                        userPass,
                        furthestGoals,
                        furthestAssist,
                        userAssist,
                        userAssistBehind,
                        userDefence,
                        gameTime,
                        unsuccessfulPass,
                        userFights,
                        userFightBall,
                        userFightNoAction,
                        professionalLeague
                }
        );
    }
    /**
     * Android rebuilds instances from a parcel through this static CREATOR field.
     */
    public static final Parcelable.Creator<PlayerResult> CREATOR = new Parcelable.Creator<PlayerResult>() {

        @Override
        public PlayerResult createFromParcel(Parcel parcel) {
            return new PlayerResult(parcel);
        }

        @Override
        public PlayerResult[] newArray(int size) {
            return new PlayerResult[size];
        }
    };
}
