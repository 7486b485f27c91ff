/*
 * Models a fixture between a home and an away team inside a league, week and league table, with
 * optional knockout round, order and final fields. The two teams are held as foreign key ids and
 * loaded lazily through a DaoSession that __setDaoSession attaches; the same session supplies the
 * MatchDao for delete, update and refresh, and all of these throw DaoException while the entity is
 * detached. Static helpers look matches up, filter them by team and delete them through the global
 * session from UtilSQLHelper. Instance helpers decide winner and loser from the scores, draw a
 * random weather image, and pick a stadium map entry for the home team's location.
 */
package com.greendao.dbmodel;

import android.content.Context;

import com.greendao.dbmethods.MapStadium;
import com.privotra.prodigy3.R;
import com.privotra.prodigy3.utils.DataManager;
import com.privotra.prodigy3.utils.UtilSQLHelper;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class Match {
    public static final int SCORE_FOR_GOAL = 6;

    public static final String MATCH_ID_KEY = "MATCH_ID";

    private Long id;

    private Integer awayScore;
    private Integer homeScore;

    private Integer knockOutOrder;
    private Integer knockOutRound;
    private Integer matchNumber;

    private Boolean isFinal;

    /**
     * A string identifier kept apart from the numeric primary key id.
     */
    private String matchId;

    /**
     * Nullable foreign keys into the team table; getHomeTeam and getAwayTeam load the Team they
     * point to.
     */
    private Long homeTeamID;
    private Long awayTeamID;

    /**
     * Primitive longs, so an unset league, table or week id reads as 0 rather than null.
     */
    private long leagueID;
    private long leagueTableID;
    private long weekID;

    /* Resolved key data */
    private Long homeTeam__resolvedKey;
    private Long awayTeam__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Team awayTeam;
    private Team homeTeam;

    /** Used for active entity operations. */
    private transient MatchDao myDao;


    public Match() {
    }

    public Match(Long id) {
        this.id = id;
    }

    public Match(Long id, Integer awayScore, Integer homeScore, Integer knockOutOrder, Integer knockOutRound, Integer matchNumber, Boolean isFinal, String matchId, Long homeTeamID, Long awayTeamID, long leagueID, long leagueTableID, long weekID) {
        this.id = id;
        this.awayScore = awayScore;
        this.homeScore = homeScore;
        this.knockOutOrder = knockOutOrder;
        this.knockOutRound = knockOutRound;
        this.matchNumber = matchNumber;
        this.isFinal = isFinal;
        this.matchId = matchId;
        this.homeTeamID = homeTeamID;
        this.awayTeamID = awayTeamID;
        this.leagueID = leagueID;
        this.leagueTableID = leagueTableID;
        this.weekID = weekID;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // The MatchDao is cached from the same session, so a null session clears both and the
        // active-entity methods start throwing.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMatchDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAwayScore() {
        return awayScore;
    }

    public void setAwayScore(Integer awayScore) {
        this.awayScore = awayScore;
    }

    public Integer getHomeScore() {
        return homeScore;
    }

    public void setHomeScore(Integer homeScore) {
        this.homeScore = homeScore;
    }

    public Integer getKnockOutOrder() {
        return knockOutOrder;
    }

    public void setKnockOutOrder(Integer knockOutOrder) {
        this.knockOutOrder = knockOutOrder;
    }

    public Integer getKnockOutRound() {
        return knockOutRound;
    }

    public void setKnockOutRound(Integer knockOutRound) {
        this.knockOutRound = knockOutRound;
    }

    public Integer getMatchNumber() {
        return matchNumber;
    }

    public void setMatchNumber(Integer matchNumber) {
        this.matchNumber = matchNumber;
    }

    public Boolean getIsFinal() {
        return isFinal;
    }

    public void setIsFinal(Boolean isFinal) {
        this.isFinal = isFinal;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public Long getHomeTeamID() {
        return homeTeamID;
    }

    public void setHomeTeamID(Long homeTeamID) {
        this.homeTeamID = homeTeamID;
    }

    public Long getAwayTeamID() {
        return awayTeamID;
    }

    public void setAwayTeamID(Long awayTeamID) {
        this.awayTeamID = awayTeamID;
    }

    public long getLeagueID() {
        return leagueID;
    }

    public void setLeagueID(long leagueID) {
        this.leagueID = leagueID;
    }

    public long getLeagueTableID() {
        return leagueTableID;
    }

    public void setLeagueTableID(long leagueTableID) {
        this.leagueTableID = leagueTableID;
    }

    public long getWeekID() {
        return weekID;
    }

    public void setWeekID(long weekID) {
        this.weekID = weekID;
    }

    /** To-one relationship, resolved on first access. */
    public Team getHomeTeam() {
        // Reloads when nothing has been resolved yet or the foreign key changed since the last
        // load; for example, after setHomeTeamID(5) while the cache holds team 3, the next call
        // loads team 5.
        Long __key = this.homeTeamID;
        if (homeTeam__resolvedKey == null || !homeTeam__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TeamDao targetDao = daoSession.getTeamDao();
            Team homeTeamNew = targetDao.load(__key);
            // The load runs outside the lock, and only the cache and resolved key are written
            // together inside it, so they never disagree.
            synchronized (this) {
                homeTeam = homeTeamNew;
            	homeTeam__resolvedKey = __key;
            }
        }
        return homeTeam;
    }

    public void setHomeTeam(Team homeTeam) {
        synchronized (this) {
            this.homeTeam = homeTeam;
            // The foreign key and resolved key are set from the given team, so the next
            // getHomeTeam returns this object without a query; passing null clears both.
            homeTeamID = homeTeam == null ? null : homeTeam.getId();
            homeTeam__resolvedKey = homeTeamID;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Team getAwayTeam() {
        // Same caching rule as getHomeTeam, applied to awayTeamID.
        Long __key = this.awayTeamID;
        if (awayTeam__resolvedKey == null || !awayTeam__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TeamDao targetDao = daoSession.getTeamDao();
            Team awayTeamNew = targetDao.load(__key);
            synchronized (this) {
                awayTeam = awayTeamNew;
            	awayTeam__resolvedKey = __key;
            }
        }
        return awayTeam;
    }

    public void setAwayTeam(Team awayTeam) {
        synchronized (this) {
            this.awayTeam = awayTeam;
            // Keeps awayTeamID and the cached away team in step, as setHomeTeam does for the home
            // side.
            awayTeamID = awayTeam == null ? null : awayTeam.getId();
            awayTeam__resolvedKey = awayTeamID;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    @Override
    public String toString() {
        // Prints the raw team ids, so it never triggers a team load or needs a session.
        return homeTeamID+" - " + awayTeamID;
    }

    /**
     * Based on the weather premium purchase status, we randomize the weather.
     *
     * @param isWeatherPurchased whether the weather premium was purchased
     * @return the weather image id and the weather state
     */
    public List<Integer> getRandomWeather(boolean isWeatherPurchased) {
        // Returns a two-element list of drawable id then state; without the purchase it is always
        // clear1 with state 0.
        int weatherCode = R.drawable.clear1;
        int weatherState = 0; // 0 clear, 1 rain
        if (!isWeatherPurchased){
            weatherCode = R.drawable.clear1;
        } else {
            // Two independent draws of 0 or 1: the first picks clear or rain, the second picks the
            // image variant, so for example state 1 with image 0 gives rain1 and each of the four
            // images is equally likely.
            weatherState = new Random().nextInt(2);
            int randomWeatherImage = new Random().nextInt(2);
            if (weatherState == 0){
                if (randomWeatherImage == 0){
                    weatherCode = R.drawable.clear1;
                } else {
                    weatherCode = R.drawable.clear2;
                }
            } else if (weatherState == 1){
                if (randomWeatherImage == 0){
                    weatherCode = R.drawable.rain1;
                } else {
                    weatherCode = R.drawable.rain2;
                }
            }
        }
        return Arrays.asList(weatherCode, weatherState);
    }

    public static MapStadium getLocation(Match match, boolean isStadiumPurchased, Context context) {
        MapStadium mapStadium = new MapStadium(R.drawable.east, R.drawable.victoria2);
        if (new Random().nextInt(2) == 0){
        }
        boolean theGRandom = false;
        // Needs the match attached to a session and a non-null home team, since the team is loaded
        // lazily here.
        String homeLocation = match.getHomeTeam().getLocation();
        List<List<String>> mapData = DataManager.getMapData(context);
        List<String> homeTeamMap = null;
        // Rows are scanned in mapData order, and the loop stops at the first row assigned to
        // homeTeamMap.
        for (List<String> map:mapData){
            String location = map.get(MapStadium.CSV.STATE.getColumn());
            String stadium = map.get(MapStadium.CSV.STADIUM_NAME.getColumn());
            if (location.equals(homeLocation)){
                // if more than one stadium per city, i.e. Victoria, apply rules
                if (location.equals("Victoria")){
                    // Since theGRandom stays false, the purchased and unpurchased paths both take
                    // the first Victoria row whose stadium is not "The G".
                    if (isStadiumPurchased){
                        if (!stadium.equals("The G") && theGRandom == false){
                            homeTeamMap = map;
                        } else if (stadium.equals("The G") && theGRandom == true){
                            homeTeamMap = map;
                        }

                    } else {
                        if (!stadium.equals("The G")){
                            homeTeamMap = map; // avoid this stadium in no access!
                        }
                    }
                } else {
                    homeTeamMap = map;
                }
            }
            if (homeTeamMap != null){
                break;
            }
        }

        // When no row matches the home location, a copy of the first map row is used, so mapData
        // must not be empty.
        if (homeTeamMap == null){
            homeTeamMap = new ArrayList<>(mapData.get(0));
        }
        // assign all values
        String mapImage = homeTeamMap.get(MapStadium.CSV.STATE_IMAGE.getColumn());
        mapStadium.setMapID(MapStadium.mapIDFromImageName(mapImage));
        String stadiumImageName = homeTeamMap.get(MapStadium.CSV.STADIUM_IMAGE.getColumn());
        mapStadium.setStadiumID(MapStadium.stadiumIDFromImageName(context, stadiumImageName));
        mapStadium.setStadiumName(homeTeamMap.get(MapStadium.CSV.STADIUM_NAME.getColumn()));
        // Multiplying by 1.f makes the division floating point, turning a pixel coordinate into a
        // fraction of the map; for example 300 over a size of 600 gives 0.5 instead of integer 0.
        mapStadium.percentX = Integer.parseInt(homeTeamMap.get(MapStadium.CSV.COORDINATE_X.getColumn()))*1.f / MapStadium.DEFAULT_MAP_SIZE;
        mapStadium.percentY = Integer.parseInt(homeTeamMap.get(MapStadium.CSV.COORDINATE_Y.getColumn()))*1.f / MapStadium.DEFAULT_MAP_SIZE;
        return mapStadium;
    }

    /**
     * Throws IndexOutOfBoundsException when no match has this id, because the first element of an
     * empty list is requested.
     */
    public static Match findByID(Long matchID) {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        MatchDao matchDao = daoSession.getMatchDao();
        QueryBuilder<Match> queryBuilder = matchDao.queryBuilder();
        queryBuilder.where(MatchDao.Properties.Id.eq(matchID));
        queryBuilder.limit(1);
        return queryBuilder.list().get(0);
    }

    /**
     * Who won the match?
     * @return the winning team
     */
    public Team getWinner(){
        // Scores are unboxed, so both must be set; on a draw such as 2-2 the away team is
        // returned.
        if (getHomeScore() > getAwayScore()){
            return getHomeTeam();
        }

        return getAwayTeam(); // in this case, we can have a draw
    }


    public Team getLoser(){
        // On a draw this also returns the away team, so getWinner and getLoser then give the same
        // team and callers must compare scores to detect a draw.
        if (getHomeScore() < getAwayScore()){
            return getHomeTeam();
        }

        return getAwayTeam(); // in this case, we can have a draw
    }

    /**
     * Goes through setHomeTeam and setAwayTeam so the foreign keys and cached teams are set
     * together; nothing is written to the database until save or update runs.
     */
    public void setupMatch(Team homeTeam, Team awayTeam, League league){
        // setup match
        this.setHomeTeam(homeTeam);
        this.setAwayTeam(awayTeam);
        this.setLeagueID(league.getId());
    }

    /**
     * Round and order are written only for a final; otherwise only the flag changes and any
     * earlier round and order stay as they were.
     */
    public void setupFinal(boolean isFinal, int round, int order){
        if (isFinal){
            this.setIsFinal(isFinal);
            this.setKnockOutRound(round);
            this.setKnockOutOrder(order);
        } else {
            this.setIsFinal(isFinal);
        }
    }

    /**
     * Builds a new list and leaves the input alone; each check loads teams lazily, so every match
     * needs an attached session.
     */
    public static List<Match> filterMatchOnTeam(List<Match> matches, Team team){
        List<Match> newMatches = new ArrayList<>();
        for (Match tempMatch:matches){
            if (tempMatch.getHomeTeam().equals(team) || tempMatch.getAwayTeam().equals(team)){
                newMatches.add(tempMatch);
            }
        }
        return newMatches;
    }

    /**
     * Uses the global session, so unlike delete() it works on a match that has no session
     * attached.
     */
    public static void deleteMatch(Match match){
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        MatchDao matchDao = daoSession.getMatchDao();
        matchDao.delete(match);
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by id only; an unsaved match equals only itself.
        if (!(o instanceof Match)) return false;
        return o == this || getId() != null && getId().equals(((Match) o).getId());
    }

    /**
     * Unset fields appear as "null" in the text because they are boxed.
     */
    public String getLadderTexts(){
        return knockOutRound + " - " + knockOutOrder + " - " + matchNumber + " - " + isFinal;
    }

    /**
     * Updates an existing row by id and does not insert, so the match must already be saved.
     */
    public void save(){
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        MatchDao matchDao = daoSession.getMatchDao();
        matchDao.update(this);
    }



}
