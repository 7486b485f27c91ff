/*
 * A horse row owned by a user, tracking its energy and the last week it ran. Static helpers fetch
 * the DAO from the shared session in UtilSQLHelper. The finders return queries that have not run
 * yet, so the caller chooses list, unique or count. updateAfterRunning lowers energy by a random
 * amount, stamps the current week of the owner's last season, and writes both changes in one
 * update.
 */
package com.greendao.dbmodel;

import com.privotra.prodigy3.utils.ModelUtils;
import com.privotra.prodigy3.utils.UtilSQLHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Random;

public class Horse {
    private Long id;
    private Integer energy;
    private Integer lastWeekRunning;
    private Integer number;
    private String stars;
    private String name;
    /**
     * The owning user's id. findHorsesByUserId and isHorseBelongToUser filter rows on this column.
     */
    private long userID;

    public Horse() {
    }

    public Horse(Long id) {
        this.id = id;
    }

    public Horse(Long id, Integer energy, Integer lastWeekRunning, Integer number, String stars, String name, long userID) {
        this.id = id;
        this.energy = energy;
        this.lastWeekRunning = lastWeekRunning;
        this.number = number;
        this.stars = stars;
        this.name = name;
        this.userID = userID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getEnergy() {
        return energy;
    }

    public void setEnergy(Integer energy) {
        this.energy = energy;
    }

    public Integer getLastWeekRunning() {
        return lastWeekRunning;
    }

    public void setLastWeekRunning(Integer lastWeekRunning) {
        this.lastWeekRunning = lastWeekRunning;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public String getStars() {
        return stars;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public static void addHorse(Horse horse) {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        HorseDao horseDao = daoSession.getHorseDao();

        horseDao.insert(horse);
    }

    /**
     * The limit caps the result at one row, but nothing is read until the caller executes the
     * returned builder.
     */
    public static QueryBuilder<Horse> findHorseById(long id) {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        HorseDao horseDao = daoSession.getHorseDao();

        QueryBuilder<Horse> queryBuilder = horseDao.queryBuilder();

        queryBuilder = queryBuilder
                .where(HorseDao.Properties.Id.eq(id))
                .limit(1);

        return queryBuilder;
    }

    public static QueryBuilder<Horse> findHorsesByUserId(long userID) {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        HorseDao horseDao = daoSession.getHorseDao();

        QueryBuilder<Horse> queryBuilder = horseDao.queryBuilder();

        queryBuilder = queryBuilder
                .where(HorseDao.Properties.UserID.eq(userID));

        return queryBuilder;
    }

    /**
     * Returns true only when exactly one row matches both the owner and the horse id. No match
     * gives false.
     */
    public static boolean isHorseBelongToUser(long userID, long horseId) {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        HorseDao horseDao = daoSession.getHorseDao();

        QueryBuilder<Horse> queryBuilder = horseDao.queryBuilder()
                .where(HorseDao.Properties.UserID.eq(userID), HorseDao.Properties.Id.eq(horseId));

        return queryBuilder.count() == 1;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is decided by id alone, so it only means something for horses that have an id.
        if (!( o instanceof  Horse))
            return false;

        // Equality is by id only; an unsaved horse equals only itself.
        return o == this || getId() != null && getId().equals(((Horse)o).getId());
    }

    @Override
    public int hashCode() {
        // The hash follows equals: it uses id, so all horses without an id share hash 0.
        return getId() == null ? 0 : getId().hashCode();
    }

    /**
     * A null argument is ignored, so callers may pass an unchecked lookup result.
     */
    public static void deleteHorse(Horse horse) {
        if (horse != null) {
            DaoSession daoSession = UtilSQLHelper.getDaoSession();
            HorseDao horseDao = daoSession.getHorseDao();

            horseDao.delete(horse);
        }
    }

    public static final int MINIMUM_ENERGY_RATING = 20;
    public void updateAfterRunning() {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        HorseDao horseDao = daoSession.getHorseDao();

        //Calculate new horse energy
        Random rand = new Random();
        // nextInt(10) yields 0 to 9, so each run costs between 60 and 69 energy.
        int  randomEnergy = rand.nextInt(10) + 60;
        // The stored energy must not be null, or unboxing throws. Example: energy 100 with a cost
        // of 65 leaves 35. Energy 50 with a cost of 62 gives -12, which is clamped to 0.
        int newEnergy = ModelUtils.boundValue(this.getEnergy() - randomEnergy, 0, 100);
        this.setEnergy(newEnergy);

        //Record the week of this run
        User currentUser = User.findByID(this.getUserID());
        // The week is read from the owner's most recent season, so a horse's lastWeekRunning
        // always counts within that season.
        Season lastSeason = currentUser.getLastSeason();
        int currentWeek = lastSeason.getCurrentWeek();
        this.setLastWeekRunning(currentWeek);
        // A single update writes both the new energy and the week set above.
        horseDao.update(this);
    }

    /**
     * This issues an update, not an insert; new horses go through addHorse.
     */
    public void save() {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        HorseDao horseDao = daoSession.getHorseDao();
        horseDao.update(this);
    }
}
