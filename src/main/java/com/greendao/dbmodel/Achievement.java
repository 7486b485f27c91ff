/*
 * Database entity linking a user to one unlocked achievement, with static helpers that cache the
 * achievement table read from achievements.csv and award, query and delete achievements. In
 * addAchievementToUser, an achievement is recorded at most once per user. On first unlock it shows
 * a toast, logs an analytics event, plays a sound, inserts the row, credits the reward to the
 * user's prodigy account and refreshes the labels given. It then awards a milestone achievement by
 * recursion when the user's total hits 1, 5, 10 or 50. CSV rows are looked up by using the
 * achievement id as the list index.
 */
package com.greendao.dbmodel;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.greendao.dbmethods.ModelCreation;
import com.privotra.prodigy3.utils.CSVFile;
import com.privotra.prodigy3.utils.SoundUtils;
import com.privotra.prodigy3.utils.UtilSQLHelper;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.AchievementToast;
import com.privotra.prodigy3.view.LabelView;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Achievement {

    /**
     * Each id is both the row index into the CSV table and the value stored, as text, in
     * achievementId, so renumbering breaks saved rows and the table lookup.
     */
    public static final int ID_Make_a_goal_assist = 1;
    public static final int ID_Buy_an_energy_drink = 2;
    public static final int ID_Win_money_playing_black_jack = 3;
    public static final int ID_Win_money_playing_the_pokies = 4;
    public static final int ID_Win_money_playing_the_roulette_wheel = 5;
    public static final int ID_Win_a_bet_at_the_races = 6;
    public static final int ID_Score_a_goal = 7;
    public static final int ID_5_passes_in_one_match = 8;
    public static final int ID_3_goal_assists_in_one_match = 9;
    public static final int ID_Earn_a_Prodigy_award = 10;
    public static final int ID_Buy_a_pair_of_boots = 11;
    public static final int ID_Sign_a_sponsorship_contract = 12;
    public static final int ID_Hire_a_Business_Manager = 13;
    public static final int ID_Hire_a_Personal_Physio = 14;
    public static final int ID_Get_Drafted = 15;
    public static final int ID_Score_3_goals = 16;
    public static final int ID_10_passes_in_one_match = 17;
    public static final int ID_5_goal_assists_in_one_match = 18;
    public static final int ID_Get_successfully_traded = 19;
    public static final int ID_Earn_5_Prodigy_awards = 20;
    public static final int ID_Win_an_AL_game = 21;
    public static final int ID_Win_a_State_of_Origin_game = 22;
    public static final int ID_Win_a_match_by_5_goals = 23;
    public static final int ID_Score_20_goals_in_a_season = 24;
    public static final int ID_Score_a_goal_representing_your_State = 25;
    public static final int ID_Play_50_AL_games = 26;
    public static final int ID_Score_5_goals = 27;
    public static final int ID_Purchase_a_racehorse = 28;
    public static final int ID_Win_a_World_Cup_match = 29;
    public static final int ID_Win_the_Goalkicking_award = 30;
    public static final int ID_Win_your_Teams_MVP = 31;
    public static final int ID_Win_the_Competition_MVP = 32;
    public static final int ID_Earn_10_Prodigy_awards = 33;
    public static final int ID_Win_a_match_by_10_goals = 34;
    public static final int ID_Score_50_goals_in_a_season = 35;
    public static final int ID_Achieve_maximum_skill_level_Pace = 36;
    public static final int ID_Achieve_maximum_skill_level_Vision = 37;
    public static final int ID_Achieve_maximum_skill_level_Power = 38;
    public static final int ID_Achieve_maximum_skill_level_Skill = 39;
    public static final int ID_Achieve_maximum_skill_level_Fitness = 40;
    public static final int ID_Get_a_girlfriend = 41;
    public static final int ID_Play_100_AL_games = 42;
    public static final int ID_Sign_all_10_sponsorship_contracts = 43;
    public static final int ID_Win_a_race_with_your_own_horse = 44;
    public static final int ID_Win_the_AL_Grand_Final = 45;
    public static final int ID_Earn_50_Prodigy_awards = 46;
    public static final int ID_Purchase_all_luxury_items = 47;
    public static final int ID_Purchase_all_properties = 48;
    public static final int ID_Purchase_all_vehicles = 49;
    public static final int ID_Get_100_relationships_Coach = 50;
    public static final int ID_Get_100_relationships_Team = 51;
    public static final int ID_Get_100_relationships_Fans = 52;
    public static final int ID_Get_100_relationships_Girlfriend = 53;
    public static final int ID_Get_100_relationships_Sponsors = 54;
    public static final int ID_Get_100_lifestyle_rating = 55;
    public static final int ID_Play_for_10_seasons = 56;
    public static final int ID_Play_150_AL_games = 57;
    public static final int ID_Win_the_State_of_Origin_title = 58;
    public static final int ID_Win_the_World_Cup_title = 59;
    public static final int ID_Achieve_100_happiness = 60;
    public static final int ID_Score_a_last_minute_winner = 61;
    public static final int ID_Have_10000_coins_in_your_bank_account = 62;
    public static final int ID_Play_200_AL_games = 63;
    /**
     * Event name sent to Flurry for each unlock.
     */
    public static final String ACHIEVEMENT_LOG = "Achievements";
    // name of a key in the map object for tracking achievement
    public static final String ACHIEVEMENT_LOG_KEY = "name";

    private Long id;

    /**
     * The numeric achievement id held as a string, e.g. "7".
     */
    private String achievementId;

    private long userID;

    /**
     * Process-wide cache of parsed CSV rows shared by all static helpers; null until loaded or
     * after release.
     */
    private static ArrayList<String[]> achievementItems;
    public Achievement() {
    }

    public Achievement(Long id) {
        this.id = id;
    }

    public Achievement(Long id, String achievementId, long userID) {
        this.id = id;
        this.achievementId = achievementId;
        this.userID = userID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public void setAchievementId(String achievementId) {
        this.achievementId = achievementId;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    /**
     * Always reloads; if reading throws, the cache is left null and the next
     * getAchievementCsvItems call tries again.
     */
    public static void prepareAchievementCsv(Context context){
        releaseAchievementCsv();
        try {
            achievementItems = CSVFile.readAll(context, "achievements.csv");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists already returned by getAchievementCsvItems are separate copies and keep their rows
     * after this clears the cache.
     */
    public static void releaseAchievementCsv(){
        if (achievementItems != null){
            achievementItems.clear();
            achievementItems = null;
        }
    }

    /**
     * Loads on first use and returns a shallow copy, so callers can reorder or trim their list
     * without touching the cache, though the row arrays are shared; if loading fails the cache
     * stays null and the copy constructor throws.
     */
    public static ArrayList<String[]> getAchievementCsvItems(Context context){
        if (achievementItems == null){
            try {
                achievementItems = CSVFile.readAll(context, "achievements.csv");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<String[]>(achievementItems);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Achievement)) return false;
        // Equality compares the database ids only; an unsaved achievement equals only itself.
        return o == this || getId() != null && getId().equals(((Achievement)o).getId());
    }

    @Override
    public int hashCode() {
        // Matches equals: unsaved instances all hash to 0, saved ones hash by id.
        return getId() == null ? 0 : getId().hashCode();
    }

    /**
     * Does nothing when the user already holds this achievement; the optional labels are refreshed
     * with the new balance.
     */
    public static void addAchievementToUser(final int achievementId, LabelView... buxViews) {
        User user = ((ZappaApplication) ZappaApplication.getAppContext()).getUserWithoutRefresh();
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        final AchievementDao achievementDao = daoSession.getAchievementDao();
        // The duplicate check: any row for this user and id means the achievement is already
        // unlocked.
        QueryBuilder<Achievement> qb = achievementDao.queryBuilder().where(AchievementDao.Properties.UserID.eq(user.getId()), AchievementDao.Properties.AchievementId.eq(achievementId));
        List<Achievement> achievements = qb.list();
        if (achievements.isEmpty()) {
            // Column 1 is the title shown and logged, column 2 the reward shown and added to the
            // balance, so column 2 must parse as an int or parsing fails after the row is already
            // inserted.
            final String[] achievementStr = getAchievementCsvItems(ZappaApplication.getAppContext()).get(achievementId);
            AchievementToast.show(achievementStr[1], achievementStr[2]);
            // The anonymous HashMap subclass fills itself with one entry mapping
            // ACHIEVEMENT_LOG_KEY to the title.
            FlurryAgent.logEvent(ACHIEVEMENT_LOG, new HashMap<String, String>() {
                {
                    put(ACHIEVEMENT_LOG_KEY, achievementStr[1]);
                }
            });
            SoundUtils.playAchievementSound(ZappaApplication.getAppContext());
            // Inserted before counting so the count below includes this unlock.
            Achievement newAchieve = ModelCreation.newAchievement(user.getId(), "" + achievementId);
            achievementDao.insert(newAchieve);
            // Adds the reward, then update persists the user.
            user.setProdigyAccount(user.getProdigyAccount() + Integer.parseInt(achievementStr[2]));
            user.update();
            if (buxViews != null && buxViews.length > 0) {
                for (LabelView view : buxViews) {
                    view.setText(user.getProdigyAccount().toString());
                }
            }

            //check for prodigy award
            int numberAchievements = (int) Achievement.findAchievementsByUserId(user.getId()).count();
            // The milestone awards themselves add a row, so after the first unlock the milestone
            // makes the count 2 and the recursion stops; if a milestone is already held, the
            // nested call finds it and does nothing.
            if (numberAchievements == 1) {
                addAchievementToUser(Achievement.ID_Earn_a_Prodigy_award, buxViews);
            } else if (numberAchievements == 5) {
                addAchievementToUser(Achievement.ID_Earn_5_Prodigy_awards, buxViews);
            } else if (numberAchievements == 10) {
                addAchievementToUser(Achievement.ID_Earn_10_Prodigy_awards, buxViews);
            } else if (numberAchievements == 50) {
                addAchievementToUser(Achievement.ID_Earn_50_Prodigy_awards, buxViews);
            }
        }
    }

    /**
     * Returns the query unexecuted so callers can choose list() or count().
     */
    public static QueryBuilder<Achievement> findAchievementsByUserId(Long userId){
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        AchievementDao achievementDao = daoSession.getAchievementDao();
        QueryBuilder<Achievement> qb = achievementDao.queryBuilder().where(AchievementDao.Properties.UserID.eq(userId));
        return qb;
    }

    /**
     * Loads every row for the user, then deletes them one at a time through the DAO.
     */
    public static void deleteAchievementsOfUser(Long userId){
        List<Achievement> deleteAchievements = Achievement.findAchievementsByUserId(userId).list();
        AchievementDao achievementDao = UtilSQLHelper.getDaoSession().getAchievementDao();
        for (Achievement a: deleteAchievements){
            achievementDao.delete(a);
        }
    }

    /**
     * Same user and id query as the duplicate check in addAchievementToUser.
     */
    public static boolean hasAchievement(Long userId, int achievementId){
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        AchievementDao achievementDao = daoSession.getAchievementDao();
        QueryBuilder<Achievement> qb = achievementDao.queryBuilder().where(AchievementDao.Properties.UserID.eq(userId), AchievementDao.Properties.AchievementId.eq(achievementId));
        List<Achievement> achievements = qb.list();
        return !achievements.isEmpty();
    }

}
