/*
 * Factory methods that build greenDAO entity objects with their starting field values and return
 * them; none of them calls an insert or save. Several copy IDs from other entities (user, skill,
 * season, lifestyle item), so those entities must already hold IDs for the links to point
 * anywhere. newNRG and newBoot turn an InAppItem's dash-joined additionalInfo back into numeric
 * fields.
 */
package com.greendao.dbmethods;

import android.util.Log;

import com.greendao.dbmodel.Achievement;
import com.greendao.dbmodel.Boot;
import com.greendao.dbmodel.Horse;
import com.greendao.dbmodel.InAppPurchaseItem;
import com.greendao.dbmodel.League;
import com.greendao.dbmodel.Level;
import com.greendao.dbmodel.LifeStyleItem;
import com.greendao.dbmodel.Match;
import com.greendao.dbmodel.NRG;
import com.greendao.dbmodel.Player;
import com.greendao.dbmodel.Season;
import com.greendao.dbmodel.Skill;
import com.greendao.dbmodel.Team;
import com.greendao.dbmodel.User;
import com.greendao.dbmodel.UserLeague;
import com.greendao.dbmodel.UserLifeStyleItem;
import com.greendao.dbmodel.UserSeasons;
import com.greendao.dbmodel.Week;
import com.privotra.prodigy3.utils.ZappaApplication;

public class ModelCreation {

    /**
     * Sets the starting stats for a new player: full energy of 100, relationships at 60/60/40/0,
     * rating 1.0 and 20 in the Prodigy account.
     */
    public static User newUser(String firstName, String lastName, int jumperNumber, String country, String state) {
        User user = new User();
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setJumperNumber(jumperNumber);
        user.setCountry(country);
        user.setState(state);
        user.setEnergy(100);
        user.setMaxEnergy(100);
        user.setBossRelationship(60);
        user.setFanRelationship(60);
        user.setTeamRelationship(40);
        user.setSponsorRelationship(0);
        user.setCurrentRating(1.0);
        user.setProdigyAccount(20);
        user.setGirlfriendRelationship(0);

        user.setGirlFriendWarning(false);
        user.setPartnerIsWife(false);
        user.setWifeWarning(false);

        user.setAgentLevel(0);
        user.setAgentMatches(0);
        user.setAssistBonus(0);
        user.setRankingPoints(0);
        user.setScoreBonus(0);
        user.setTrainerLevel(0);
        user.setTrainerMatches(0);

        user.setHasBeenSubstituted(false);
        user.setHasDrunkEnergy(false);
        user.setHasShownWind(false);
        user.setInjuredWeek(0);
        user.setAttendRehabCenter(false);

        user.setSponsorLevel(0);

        // In testing mode the Prodigy account starts at 1000 instead of 20.
        if (ZappaApplication.isTesting()) {
            user.setProdigyAccount(1000);
        }

        // These lines must come after setCurrentRating, because salary and bonuses are derived
        // from the rating (1.0, so intValue gives 1). They also overwrite the zero bonuses set
        // above.
        user.setSalary(User.prodigyByCurrentRating(user.getCurrentRating().intValue()));
        user.setScoreBonus(user.goalBonusByCurrentRating());
        user.setAssistBonus(user.assistBonusByCurrentRating());
        user.setDollarAccount(user.salaryByCurrentRating());

        return user;
    }

    /**
     * icon is stored as the map location and kit as the location.
     */
    public static Team newTeam(String name, String icon, String kit, int difficulty, String primaryColor, String secondaryColor, String stripeColor) {
        Team team = new Team();
        team.setName(name);
        team.setMapLocation(icon);
        team.setLocation(kit);
        team.setDifficulty(difficulty);
        team.setColor(primaryColor);
        team.setSecondColor(secondaryColor);
        team.setStripe(stripeColor);
        return team;
    }

    public static League newLeague(String name) {
        League league = new League();
        league.setName(name);
        return league;
    }

    public static Match newMatch() {
        Match match = new Match();
        match.setMatchNumber(0);
        match.setHomeScore(0);
        match.setAwayScore(0);
        match.setIsFinal(false);
        return match;
    }

    public static UserSeasons newUserSeason(Season season, User user) {
        UserSeasons userSeasons = new UserSeasons();
        userSeasons.setSeason(season);
        userSeasons.setUser(user);
        return userSeasons;
    }

    /**
     * A new season starts at season 1, week 1, with match order 0.
     */
    public static Season newSeason() {
        Season season = new Season();
        season.setSeasonNumber(1);
        season.setCurrentWeek(1);
        season.setCurrentMatchOrder(0);
        return season;
    }

    public static Skill newSkill(String name, User user) {
        Skill skill = new Skill();
        skill.setName(name);
        // The user's ID is copied, so the user should already have been given one.
        skill.setUserID(user.getId());
        skill.setLastTrainingWeek(0);
        return skill;
    }

    /**
     * Every new level starts at Level.DEFAULT_STAR and links to the skill by its ID.
     */
    public static Level newLevel(int difficulty, Skill skill) {
        Level level = new Level();
        level.setDifficulty(difficulty);
        level.setStar(Level.DEFAULT_STAR);
        level.setSkillID(skill.getId());
        return level;
    }

    public static Player newPlayer() {
        Player player = new Player();
        player.setName("");
        player.setAssist(0);
        player.setNumberOfGames(0);
        player.setMvpVote(0);
        player.setScore(0);
        player.setRating("");
        return player;
    }

    /**
     * league1 and league2 are optional, and a null one is left unset. season and user are
     * dereferenced for their IDs, so neither may be null. All counters start at zero and all flags
     * start false.
     */
    public static UserLeague newUserLeague(User user, League league1, League league2, Season season) {
        UserLeague userLeague = new UserLeague();

        userLeague.setSeasonID(season.getId());

        Log.d("ModelCreation", "season id: " + userLeague.getSeasonID());

        if (league1 != null) {
            userLeague.setLeague1(league1);
        }

        if (league2 != null) {
            userLeague.setLeague2(league2);
        }

        userLeague.setUserID(user.getId());
        userLeague.setNumAssist(0);
        userLeague.setNumDefence(0);
        userLeague.setNumFiveScores(0);
        userLeague.setNumMVP(0);
        userLeague.setNumMatches(0);
        userLeague.setNumPossession(0);
        userLeague.setNumProdigyAwards(0);
        userLeague.setNumRating("");
        userLeague.setNumScores(0);
        userLeague.setFurthestAssist(0.0);
        userLeague.setFurthestGoal(0.0);
        userLeague.setNumFight(0);
        userLeague.setIsWinLeague(false);
        userLeague.setWinGoalKick(false);
        userLeague.setWinMVP(false);
        return userLeague;
    }

    public static Achievement newAchievement(Long userID, String currentAchieveID) {
        Achievement achievement = new Achievement();
        achievement.setUserID(userID);
        achievement.setAchievementId(currentAchieveID);
        return achievement;
    }

    /**
     * The price is kept as the store's display string, not as a number.
     */
    public static InAppPurchaseItem newInAppPurchaseItem(String name, String productId, String priceString) {
        InAppPurchaseItem iap = new InAppPurchaseItem();
        iap.setName(name);
        iap.setIdentifier(productId);
        iap.setPrice(priceString);
        return iap;
    }

    public static UserLifeStyleItem newUserLifeStyleItem(User user, LifeStyleItem lifeStyleItem) {
        UserLifeStyleItem userLifeStyleItem = new UserLifeStyleItem();
        userLifeStyleItem.setUserID(user.getId());
        userLifeStyleItem.setLifeStyleItemID(lifeStyleItem.getId());
        return userLifeStyleItem;
    }

    public static LifeStyleItem newLifeStyleItem() {
        LifeStyleItem lifeStyleItem = new LifeStyleItem();
        lifeStyleItem.setIsProperty(false);
        lifeStyleItem.setIsVehicle(false);
        return lifeStyleItem;
    }

    /**
     * Expects additionalInfo with at least three dash-separated ints, as InAppItem writes for
     * energy rows. "20-5-3" gives energy 20, skills 5 and relationships 3. A null string throws
     * NullPointerException and a non-number throws NumberFormatException.
     */
    public static NRG newNRG(InAppItem inAppItem) {
        NRG nrg = new NRG();
        nrg.setName(inAppItem.getName());
        nrg.setImagePath(inAppItem.getImagePath());

        String itemAdditionalInfo = inAppItem.getAdditionalInfo();
        String elements[] = itemAdditionalInfo.split(InAppItem.IN_APP_ITEM_SEPARATOR);

        nrg.setEnergy(Integer.parseInt(elements[0]));
        nrg.setSkills(Integer.parseInt(elements[1]));
        nrg.setRelationships(Integer.parseInt(elements[2]));
        nrg.setPrice(inAppItem.getPrice());
        nrg.setNrgType(inAppItem.getItemType());

        return nrg;
    }

    /**
     * Needs four fields, as InAppItem writes for boot rows. "2-3-1-10" gives speed 2, power 3,
     * skill 1 and 10 matches.
     */
    public static Boot newBoot(InAppItem inAppItem) {
        Boot boot = new Boot();
        boot.setName(inAppItem.getName());
        boot.setImage(inAppItem.getImagePath());
        String itemAdditionalInfo = inAppItem.getAdditionalInfo();

        String elements[] = itemAdditionalInfo.split(InAppItem.IN_APP_ITEM_SEPARATOR);

        boot.setAdditionalSpeed(Integer.parseInt(elements[0]));
        boot.setAdditionalPower(Integer.parseInt(elements[1]));
        boot.setAdditionalSkill(Integer.parseInt(elements[2]));
        boot.setMatches(Integer.parseInt(elements[3]));

        return boot;
    }

    /**
     * A new week starts with every check flag false and both counters at zero.
     */
    public static Week newWeek() {
        Week newWeek = new Week();
        newWeek.setAgentHasChecked(false);
        newWeek.setEventHasChecked(false);
        newWeek.setGirlfriendHasChecked(false);
        newWeek.setSponsorHasChecked(false);
        newWeek.setTrainerHasChecked(false);
        newWeek.setTrainingCount(0);
        newWeek.setRelationshipCount(0);

        return newWeek;
    }

    /**
     * The star count is stored as text. A new horse starts with energy 100 and last running week
     * 1.
     */
    public static Horse newHorse(String name, int star, long userID) {
        Horse horse = new Horse();
        horse.setEnergy(100);
        horse.setLastWeekRunning(1);
        horse.setName(name);
        horse.setStars(star + "");
        horse.setUserID(userID);
        return horse;
    }
}
