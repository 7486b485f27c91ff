/*
 * Holds one player's stored columns (assists, MVP votes, games played, score, name, avatar path,
 * rating text and owning team id) with plain getters and setters. Its helpers build a
 * PlayerStatistics object by looking up the team and averaging the rating, delete the row through
 * the session from UtilSQLHelper, and base equality and hashing on the database id.
 */
package com.greendao.dbmodel;

import com.greendao.dbmethods.PlayerStatistics;
import com.privotra.prodigy3.utils.UtilSQLHelper;

import java.util.Arrays;
import java.util.List;

public class Player {

    /**
     * Separator between the numbers packed into one rating string; split reads it as a regular
     * expression, which a single dash matches literally.
     */
    public final static String RATING_SEPARATOR = "-";

    private Long id;

    private Integer assist;

    private Integer mvpVote;

    private Integer numberOfGames;

    private Integer score;

    private String name;

    private String avatarPath;

    private String rating;

    /**
     * Primitive, so it stays 0 when the no-arg or id-only constructor is used.
     */
    private long teamID;

    public Player() {
    }

    public Player(Long id) {
        this.id = id;
    }

    public Player(Long id, Integer assist, Integer mvpVote, Integer numberOfGames, Integer score, String name, String avatarPath, String rating, long teamID) {
        this.id = id;
        this.assist = assist;
        this.mvpVote = mvpVote;
        this.numberOfGames = numberOfGames;
        this.score = score;
        this.name = name;
        this.avatarPath = avatarPath;
        this.rating = rating;
        this.teamID = teamID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAssist() {
        return assist;
    }

    public void setAssist(Integer assist) {
        this.assist = assist;
    }

    public Integer getMvpVote() {
        return mvpVote;
    }

    public void setMvpVote(Integer mvpVote) {
        this.mvpVote = mvpVote;
    }

    public Integer getNumberOfGames() {
        return numberOfGames;
    }

    public void setNumberOfGames(Integer numberOfGames) {
        this.numberOfGames = numberOfGames;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public long getTeamID() {
        return teamID;
    }

    public void setTeamID(long teamID) {
        this.teamID = teamID;
    }

    /**
     * Averages every integer found across all ratings. Example: ["4-3", "5"] gives sum 12 over
     * count 3, so 4.0. A null entry returns 0 at once and drops anything already summed. Empty
     * pieces, such as the leading one in "-3", are skipped. A non-numeric piece makes parseInt
     * throw NumberFormatException. With an empty list or no non-empty pieces, count stays 0 and
     * the float division yields NaN instead of throwing.
     */
    public static float getAverageOfRating(List<String> ratings)
    {
        int sum = 0;
        int count=0;

        for (String rating : ratings)
        {
            if (rating == null)
            {
                return 0f;
            }
            else
            {
                final String[] ratingComps = rating.split(RATING_SEPARATOR);

                for (String comp: ratingComps)
                {
                    if (!comp.isEmpty())
                    {
                        // a rating may hold several values such as "4-3": average over all of them
                        sum += Integer.parseInt(comp);
                        count++;
                    }
                }
            }
        }

        final float average = (1f*sum) / count;
        return average;
    }

    public PlayerStatistics getStatistics() {
        final PlayerStatistics playerStatistics = new PlayerStatistics();

        playerStatistics.name = getName();
        playerStatistics.avatarPath = getAvatarPath();
        playerStatistics.goals = getScore();
        playerStatistics.mvps = getMvpVote();

        // The team found for teamID is dereferenced right away for its name.
        final Team team = Team.findTeamByID(getTeamID());
        playerStatistics.teamName = team.getName();

        playerStatistics.team = team;

        // Wraps the single rating string in a one-element list, so a null rating gives 0.
        playerStatistics.rating = Player.getAverageOfRating(Arrays.asList(getRating()));

        return playerStatistics;
    }

    /**
     * Removes only this player's row, using the shared session rather than any session the object
     * may be attached to.
     */
    public static void deletePlayer(final Player player)
    {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        PlayerDao playerDao = daoSession.getPlayerDao();
        playerDao.delete(player);
    }

    /**
     * Equality is by database id alone; an unsaved player equals only itself.
     */
    @Override
    public boolean equals(Object p) {
        if (!(p instanceof Player))
        {
            return false; // two objects have to belong to the same class
        }
        else
        {
            return p == this || getId() != null && getId().equals(((Player)p).getId());
        }
    }

    /**
     * Agrees with equals: every unsaved player hashes to 0 and saved ones hash by id, so equal
     * players share a hash code.
     */
    @Override
    public int hashCode() {
        return getId() == null ? 0 : getId().hashCode();
    }
}
