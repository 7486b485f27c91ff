/*
 * Gathers one user's league totals and turns them into an ordered list of display strings.
 * numberRating is a dash-separated series of per-match ratings. It is summed to give an average
 * over numberMatches, and its last three pieces give the recent form.
 */
package com.greendao.dbmethods;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UserLeagueStatistics {
    public int numberScore;
    public int numberFiveScores;
    public int numberMVP;
    public double furthestGoal;
    public int numberPossession;
    public int numberProdigyAwards;
    public int numberAssist;
    public int numberDefence;
    public int numberMatches;
    public double furthestAssist;
    public String numberRating;
    public List<String> statsString(){
        double avgPos = 0;
        if (numberMatches > 0){
            // Stays 0 when no matches are recorded, avoiding a division by zero.
            avgPos =  (1.0 * numberPossession) / (1.0*numberMatches);
        }
        int totalSum = 0;
        String[] array = null;
        // Unparsable pieces are logged and skipped, so they add 0 but the sum is still divided by
        // numberMatches; "7-8-x" over 3 matches averages 15 / 3 = 5.00.
        if (numberRating != null && !numberRating.isEmpty()){
            array = numberRating.split("-");
            for (String s: array){
                try{
                    int rating = Integer.parseInt(s);
                    totalSum += rating;
                }catch (Exception e){
                    Log.e("Khang", "cannot parse: "+ s);
                }
            }
        }
        double rating = 0;
        if (numberMatches > 0){
            rating = 1.0 * totalSum / (1.0*numberMatches);
        }
        String parsedForm = "";
        if (array != null){
            int lastIndex = array.length - 1;
            // Takes the last three pieces as written, e.g. "5-7-8-9" becomes "7-8-9"; with fewer
            // than three, indexes below 0 are skipped, so "6-7" stays "6-7".
            int firstIndex = array.length - 3;
            for(int i = firstIndex; i <= lastIndex; ++i){
                if(i >= 0){
                    String s = array[i];
                    if ( parsedForm.isEmpty() ) {
                        parsedForm+=s;
                    }else{
                        parsedForm+="-"+s;
                    }
                }
            }
        }
        // Shows a single dash when there is no form to display.
        if (parsedForm.isEmpty()){
            parsedForm = "-";
        }
        // Eleven entries whose positions are fixed display columns, starting with an empty avatar
        // cell.
        List<String> items = new ArrayList<>();
        items.add(""); // player avatar image
        items.add(""+numberMatches); // APP
        items.add(""+numberScore); // goals
        items.add(""+numberFiveScores); // 5 + goals
        items.add(""+furthestGoal); // furthest goal
        items.add(""+furthestAssist); // furthest pass
        // String.format uses the default locale, so the decimal separator can differ by device.
        items.add(String.format("%.2f",avgPos)); // average possesions
        items.add(""+numberAssist);  // goal assist
        items.add(""+numberProdigyAwards);  // Prodigy awards
        items.add(String.format("%.2f", rating)); // avg match ratings
        items.add(parsedForm); // form (last 3 matches)
        return items;
    }
}
