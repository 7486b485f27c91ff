/*
 * Shows the post-match screen: it writes the final score to the stored match, shows the player's
 * statistics, awards achievements, adjusts the coach, team and fan relationships and the prodigy
 * rating, and animates the progress bars. The match and player results arrive as parcelable extras
 * and are passed on unchanged to the weekly wrap-up screen when Continue is pressed. Work is
 * staged with delayed posts on the main thread: the bars first show the stored values, then stats
 * and league figures are applied, then the relationships change. The league step must run before
 * the relationship step because it captures the rating floor that step reads.
 */
package com.privotra.prodigy3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.greendao.dbmethods.MatchResult;
import com.greendao.dbmethods.PlayerResult;
import com.greendao.dbmodel.Achievement;
import com.greendao.dbmodel.DaoSession;
import com.greendao.dbmodel.League;
import com.greendao.dbmodel.Match;
import com.greendao.dbmodel.User;
import com.greendao.dbmodel.UserLeague;
import com.greendao.dbmodel.UserLeagueDao;
import com.privotra.prodigy3.utils.ModelUtils;
import com.privotra.prodigy3.utils.SoundUtils;
import com.privotra.prodigy3.utils.UtilSQLHelper;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.LabelView;
import com.privotra.prodigy3.view.ProgressView;

public class AfterMatchActivity extends Activity {

    /**
     * Extra keys under which the match and player results are read in onCreate and passed on to
     * the next screen.
     */
    public static final String MATCH_RESULT_PARAMETER = "Match Result Parameter";
    public static final String PLAYER_RESULT_PARAMETER = "Player Result Parameter";

    private User user;

    private MatchResult matchResult;
    private PlayerResult playerResult;

    private Match match;

    /**
     * Rating held just before updateRelationship overwrites it; updateBarWithAnimation compares it
     * with the new rating to detect a level change.
     */
    private double fromRating;
    /**
     * Whole-number part of the rating, captured in updateUserLeague and used as the lowest value
     * the new rating may take.
     */
    private int currentProdigyLevel;

    private ProgressView bossProgress;
    private ProgressView teamProgress;
    private ProgressView fanProgress;
    private ProgressView prodigyProgress;

    private LabelView continueBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aftermatch);

        getWindow().setBackgroundDrawable(null);
        user = ((ZappaApplication)getApplication()).getCurrentUser();

        Bundle b = getIntent().getExtras();
        matchResult = b.getParcelable(MATCH_RESULT_PARAMETER);
        playerResult = b.getParcelable(PLAYER_RESULT_PARAMETER);

        // Scores are written to the stored match before any stats are shown, so later lookups of
        // this match see the final result.
        match = Match.findByID(matchResult.matchID);
        match.setHomeScore(matchResult.homeScore);
        match.setAwayScore(matchResult.awayScore);
        match.save();

        // UI
        ViewUtils.setupUpperBar(this);

        TextView titleView = (TextView) findViewById(R.id.title_view);
        titleView.setText(user.getFullName());
        ViewUtils.makeRoundCorner(this,titleView,0xFF000000);

        bossProgress = (ProgressView) findViewById(R.id.boss_progress);
        teamProgress = (ProgressView) findViewById(R.id.team_progress);
        fanProgress = (ProgressView) findViewById(R.id.fan_progress);
        prodigyProgress = (ProgressView) findViewById(R.id.prodigy_progress);
        prodigyProgress.setLoopBackable(true);

        continueBtn = (LabelView) findViewById(R.id.btn_continue);
        // Continue stays disabled until the stats step finds no match rating or the bar animation
        // starts.
        continueBtn.setEnabled(false);
        continueBtn.becomeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AfterMatchActivity.this, WeeklyWrapUpActivity.class);
                intent.putExtra(MATCH_RESULT_PARAMETER, matchResult);
                intent.putExtra(PLAYER_RESULT_PARAMETER, playerResult);
                startActivity(intent);
                finish();
            }
        });

        // The bars start at the stored pre-match values so the later changeProgressTo calls
        // animate from them.
        updateInitialBar();

        Handler handler = new Handler();

        // Both posts go to the same Handler and run in time order: stats and league at 700 ms,
        // relationships at 1800 ms, so currentProdigyLevel is set here before updateRelationship
        // reads it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMatchStats();
                updateUserLeague();
            }
        }, 700);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateRelationship();
            }
        }, 1800);


    }

    public void helpButtonPressed(View v) {
    }

    /**
     * Empty override, so the back key does nothing and the user can leave only through Continue.
     */
    @Override
    public void onBackPressed() {
        // Disable back button
    }

    // Load Match Stats
    private void loadMatchStats() {
        LabelView disposalView = (LabelView) findViewById(R.id.disposals);
        LabelView disposalEfficiencyView = (LabelView) findViewById(R.id.disposal_efficiency);

        LabelView goalsView = (LabelView) findViewById(R.id.goals);
        LabelView goalAssistsView = (LabelView) findViewById(R.id.goal_assist);

        LabelView matchRatingView = (LabelView) findViewById(R.id.match_rating);
        LabelView mvpVotesView = (LabelView) findViewById(R.id.mvp_votes);

        // Rating and MVP votes are refreshed before being read below; a rating of -1 skips every
        // achievement and enables Continue at once.
        playerResult.updateMatchRatingMVP();
        disposalView.setText("" + playerResult.getNumberDisposals());
        disposalEfficiencyView.setText("" + playerResult.getDisposalEfficiency());
        goalsView.setText("" + playerResult.userGoals);
        goalAssistsView.setText("" + playerResult.userAssist);
        continueBtn.setEnabledButton(false);

        if (playerResult.getMatchRating() == -1) {
            continueBtn.setEnabledButton(true);
        } else {
            matchRatingView.setText("" + playerResult.getMatchRating());
            mvpVotesView.setText("" + playerResult.getMvpVote());

            // Goals
            if (playerResult.userGoals >= 1) {
                // Thresholds are cumulative: five goals award all three goal achievements in one
                // pass.
                Achievement.addAchievementToUser(7);
            }

            if (playerResult.userGoals >= 3) {
                Achievement.addAchievementToUser(16);
            }

            if (playerResult.userGoals >= 5) {
                Achievement.addAchievementToUser(27);
            }

            // Assist
            if (playerResult.userAssist >= 1) {
                Achievement.addAchievementToUser(1);
            }

            if (playerResult.userAssist >= 3) {
                Achievement.addAchievementToUser(9);
            }

            if (playerResult.userAssist >= 5) {
                Achievement.addAchievementToUser(18);
            }

            // Passes
            int totalPass = playerResult.userPass + playerResult.userAssist + playerResult.userAssistBehind;
            // Passes, assists and behind-assists count together; for example 4 passes, 1 assist
            // and 0 behind-assists give 5 and reach only the first threshold.
            if (totalPass >= 5) {
                Achievement.addAchievementToUser(8);
            }
            if (totalPass >= 10) {
                Achievement.addAchievementToUser(17);
            }

            boolean isUserHome = isUserHome();
            int userScore = isUserHome ? matchResult.homeScore : matchResult.awayScore;
            int opponentScore = isUserHome ? matchResult.awayScore : matchResult.homeScore;

            League currentLeague = League.findLeagueByID(match.getLeagueID());

            // Win achievements depend on the league's exact name; a draw or loss awards none.
            if (userScore > opponentScore) {
                String leagueName = currentLeague.getName();
                if (leagueName.equals("AL")) {
                    Achievement.addAchievementToUser(21);
                }

                if (leagueName.equals("State Of Origin")) {
                    Achievement.addAchievementToUser(22);
                }

                if (leagueName.equals("World Cup")) {
                    Achievement.addAchievementToUser(29);
                }
            }

            int homeTotalScore = matchResult.homeScore;
            int awayTotalScore = matchResult.awayScore;
            int uTotal = isUserHome ? homeTotalScore : awayTotalScore;
            int oTotal = (isUserHome) ? awayTotalScore : homeTotalScore;

            // Margin awards also stack: winning 90 to 25 gives a difference of 65 and earns both.
            if (uTotal > oTotal) {
                int difference = uTotal - oTotal;

                if (difference >= 30) {
                    Achievement.addAchievementToUser(23);
                }

                if (difference >= 60) {
                    Achievement.addAchievementToUser(34);
                }
            }


        }
    }

    /**
     * The home side is decided by comparing the match's home team with the user's team using
     * equals.
     */
    public boolean isUserHome() {
        return match.getHomeTeam().equals(user.getTeam());
    }

    public boolean isUserWin() {
        boolean isUserWin;

        boolean isUserHome = isUserHome();

        // A home user wins on a home win; an away user wins only when the home side neither won
        // nor drew.
        if(isUserHome && matchResult.isHomeWin() ||
                !isUserHome && !matchResult.isHomeWin() && !matchResult.isDraw()) {
            isUserWin = true;
        } else {
            isUserWin = false;
        }
        return isUserWin;
    }

    // update relationship with boss, team and fans
    private void updateRelationship() {
        // With no game time the method returns before any relationship, rating or bar update.
        if (playerResult.gameTime == 0) return;

        // Stored values are clamped to 0..100 before the match deltas are added.
        int bossNew = ModelUtils.boundValue(user.getBossRelationship(), 0, 100);
        int teamNew = ModelUtils.boundValue(user.getTeamRelationship(), 0, 100);
        int fansNew = ModelUtils.boundValue(user.getFanRelationship(), 0, 100);

        // update boss, team and fans
        int addBoss = playerResult.calculateBossRate();
        int addTeam = playerResult.calculateTeamRate();
        boolean isUserWin = isUserWin();
        int addFan = playerResult.calculateFanRate(isUserWin);

        //update fighting:
        //Fight with ball gives boss 3 points, team -3. Fight without ball gives both -3 points.
        int addBossFighting = playerResult.userFights * -3 + playerResult.userFightBall *3 - playerResult.userFightNoAction *3;
        int addTeamFighting = playerResult.userFights * 3 - playerResult.userFightBall *3 - playerResult.userFightNoAction *3;
        // Worked example: 2 fights, 1 with the ball and none without action give boss -6+3 = -3
        // and team 6-3 = 3.
        addBoss = addBoss + addBossFighting;
        addTeam = addTeam + addTeamFighting;

        // No more than 5 per game
        addBoss = ModelUtils.boundValue(addBoss, -5, 5);
        addTeam = ModelUtils.boundValue(addTeam, -5, 5);
        addFan = ModelUtils.boundValue(addFan, -5, 5);

        // Each clamped delta is applied and the result clamped again, so 98 plus 5 stores 100
        // while the label still shows +5.
        bossNew = ModelUtils.boundValue(bossNew + addBoss, 0, 100);
        teamNew = ModelUtils.boundValue(teamNew + addTeam, 0, 100);
        fansNew = ModelUtils.boundValue(fansNew + addFan, 0, 100);

        user.setBossRelationship(bossNew);
        user.setTeamRelationship(teamNew);
        user.setFanRelationship(fansNew);
        
        // Achievements 
        if (addBoss > 0) SoundUtils.playAchievementSound(this);
        // The sound plays once for each relationship that rises, so up to three times in a row.
        if (addTeam > 0) SoundUtils.playAchievementSound(this);
        if (addFan > 0) SoundUtils.playAchievementSound(this);

        // update prodigy level, never below the level held before the match
        double prodigyLevelNew = user.getCurrentRating() + playerResult.getProdigyRatingImprovement();
        // Example: a rating of 12.8 is captured as 12; an improvement of -1.5 gives 11.3, which is
        // raised to 12.
        if (currentProdigyLevel > prodigyLevelNew) prodigyLevelNew = currentProdigyLevel;

        //animation bar
        fromRating = user.getCurrentRating();
        // fromRating must be read before the new rating is stored, since updateBarWithAnimation
        // compares the two.
        user.setCurrentRating(prodigyLevelNew);

        bossProgress.setText("Coach "+ModelUtils.valueWithSign(addBoss));
        teamProgress.setText("Team " +ModelUtils.valueWithSign(addTeam));
        fanProgress.setText("Fans " +ModelUtils.valueWithSign(addFan));

        // All three relationships and the rating are persisted together in a single update call.
        user.update();

        updateBarWithAnimation();
    }

    private void updateBarWithAnimation() {
        int bossRate = user.getBossRelationship();
        int teamRate = user.getTeamRelationship();
        int fansRate = user.getFanRelationship();

        bossProgress.changeProgressTo(bossRate);
        teamProgress.changeProgressTo(teamRate);
        fanProgress.changeProgressTo(fansRate);

        double toRating  = user.getCurrentRating();
        // Only an increase of exactly one whole level counts as upward; the integer parts are
        // compared, so 12.9 to 13.1 qualifies.
        boolean isLevelUpward = (((int) toRating) - ((int) fromRating) == 1);

        if (isLevelUpward) {
            // The step covers the rest of the current bar plus the new level's progress: with max
            // 100, progress 80 and new progress 20 the bar moves by 40.
            int progress = user.progressFromRating() + prodigyProgress.getMax() - prodigyProgress.getProgress();
            prodigyProgress.changeProgressBy(progress);
        } else {
            int progress = user.progressFromRating();
            prodigyProgress.changeProgressTo(progress);
        }

        Handler handler = new Handler();
        // The rating label changes half a second after the bars begin moving.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                prodigyProgress.setText("" + user.getCurrentRating().intValue());
            }
        }, 500);

        continueBtn.setEnabledButton(true);
    }

    // Initial Boss, Team and Fans bar values
    private void updateInitialBar() {
        bossProgress.setProgress(user.getBossRelationship());
        teamProgress.setProgress(user.getTeamRelationship());
        fanProgress.setProgress(user.getFanRelationship());
        prodigyProgress.setProgress(user.progressFromRating());
        prodigyProgress.setText("" + user.getCurrentRating().intValue());
    }

    // Update the user's league stats with this match
    private void updateUserLeague() {
        // A DAO from the shared session writes the league row with insertOrReplace, so an existing
        // row with the same key is overwritten.
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        UserLeagueDao userLeagueDao = daoSession.getUserLeagueDao();

        League currentLeague = League.findLeagueByID(match.getLeagueID());

        double currentRating = user.getCurrentRating();
        // Set here as a side effect; updateRelationship reads it later.
        currentProdigyLevel = (int) currentRating;

        UserLeague userLeague = user.findUserLeague(currentLeague);

        // Without a league entry for the user, the match leaves league stats and league
        // achievements untouched.
        if (userLeague != null) {
            userLeague.updateWithPlayerResult(playerResult);
            userLeague.updateAchievements(this, playerResult, currentLeague);
            userLeagueDao.insertOrReplace(userLeague);
        }
    }

}
