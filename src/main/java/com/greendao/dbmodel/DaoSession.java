/*
 * Owns one DAO for every entity table, all sharing the master's SQLiteDatabase. The constructor
 * copies each DAO's config from the master's map and gives the copy an identity scope of the
 * requested type. It then builds the DAO on that copy and registers the DAO under its entity
 * class. Because configs are copied, two sessions from one DaoMaster keep separate entity caches.
 * clear() empties this session's caches; the getters hand out the DAO instances created once in
 * the constructor.
 */
package com.greendao.dbmodel;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the master's configs; each holds the identity scope used by
     * the DAO of the same entity.
     */
    private final DaoConfig achievementDaoConfig;
    private final DaoConfig bootDaoConfig;
    private final DaoConfig horseDaoConfig;
    private final DaoConfig leagueDaoConfig;
    private final DaoConfig leagueTableDaoConfig;
    private final DaoConfig levelDaoConfig;
    private final DaoConfig lifeStyleItemDaoConfig;
    private final DaoConfig matchDaoConfig;
    private final DaoConfig nRGDaoConfig;
    private final DaoConfig playerDaoConfig;
    private final DaoConfig seasonDaoConfig;
    private final DaoConfig skillDaoConfig;
    private final DaoConfig teamDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig userLeagueDaoConfig;
    private final DaoConfig userSeasonsDaoConfig;
    private final DaoConfig weekDaoConfig;
    private final DaoConfig userLifeStyleItemDaoConfig;
    private final DaoConfig inAppPurchaseItemDaoConfig;

    /**
     * Set only in the constructor and final, so a getter returns the same DAO for the whole life
     * of the session.
     */
    private final AchievementDao achievementDao;
    private final BootDao bootDao;
    private final HorseDao horseDao;
    private final LeagueDao leagueDao;
    private final LeagueTableDao leagueTableDao;
    private final LevelDao levelDao;
    private final LifeStyleItemDao lifeStyleItemDao;
    private final MatchDao matchDao;
    private final NRGDao nRGDao;
    private final PlayerDao playerDao;
    private final SeasonDao seasonDao;
    private final SkillDao skillDao;
    private final TeamDao teamDao;
    private final UserDao userDao;
    private final UserLeagueDao userLeagueDao;
    private final UserSeasonsDao userSeasonsDao;
    private final WeekDao weekDao;
    private final UserLifeStyleItemDao userLifeStyleItemDao;
    private final InAppPurchaseItemDao inAppPurchaseItemDao;

    /**
     * daoConfigMap must hold an entry for all nineteen DAO classes. A missing key gives null from
     * get, and the clone call then throws NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps this database; getDatabase returns it, and Level.unlockNextLevel
        // uses it to open transactions.
        super(db);

        // The config is cloned before a scope is attached, so the scope belongs to this session
        // alone. The master's template and any other session stay unaffected.
        achievementDaoConfig = daoConfigMap.get(AchievementDao.class).clone();
        // All nineteen configs get their scope in this block before any DAO is built from them
        // below.
        achievementDaoConfig.initIdentityScope(type);

        bootDaoConfig = daoConfigMap.get(BootDao.class).clone();
        bootDaoConfig.initIdentityScope(type);

        horseDaoConfig = daoConfigMap.get(HorseDao.class).clone();
        horseDaoConfig.initIdentityScope(type);

        leagueDaoConfig = daoConfigMap.get(LeagueDao.class).clone();
        leagueDaoConfig.initIdentityScope(type);

        leagueTableDaoConfig = daoConfigMap.get(LeagueTableDao.class).clone();
        leagueTableDaoConfig.initIdentityScope(type);

        levelDaoConfig = daoConfigMap.get(LevelDao.class).clone();
        levelDaoConfig.initIdentityScope(type);

        lifeStyleItemDaoConfig = daoConfigMap.get(LifeStyleItemDao.class).clone();
        lifeStyleItemDaoConfig.initIdentityScope(type);

        matchDaoConfig = daoConfigMap.get(MatchDao.class).clone();
        matchDaoConfig.initIdentityScope(type);

        nRGDaoConfig = daoConfigMap.get(NRGDao.class).clone();
        nRGDaoConfig.initIdentityScope(type);

        playerDaoConfig = daoConfigMap.get(PlayerDao.class).clone();
        playerDaoConfig.initIdentityScope(type);

        seasonDaoConfig = daoConfigMap.get(SeasonDao.class).clone();
        seasonDaoConfig.initIdentityScope(type);

        skillDaoConfig = daoConfigMap.get(SkillDao.class).clone();
        skillDaoConfig.initIdentityScope(type);

        teamDaoConfig = daoConfigMap.get(TeamDao.class).clone();
        teamDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        userLeagueDaoConfig = daoConfigMap.get(UserLeagueDao.class).clone();
        userLeagueDaoConfig.initIdentityScope(type);

        userSeasonsDaoConfig = daoConfigMap.get(UserSeasonsDao.class).clone();
        userSeasonsDaoConfig.initIdentityScope(type);

        weekDaoConfig = daoConfigMap.get(WeekDao.class).clone();
        weekDaoConfig.initIdentityScope(type);

        userLifeStyleItemDaoConfig = daoConfigMap.get(UserLifeStyleItemDao.class).clone();
        userLifeStyleItemDaoConfig.initIdentityScope(type);

        inAppPurchaseItemDaoConfig = daoConfigMap.get(InAppPurchaseItemDao.class).clone();
        inAppPurchaseItemDaoConfig.initIdentityScope(type);

        // Each DAO receives its session-specific config and a reference to this session.
        achievementDao = new AchievementDao(achievementDaoConfig, this);
        bootDao = new BootDao(bootDaoConfig, this);
        horseDao = new HorseDao(horseDaoConfig, this);
        leagueDao = new LeagueDao(leagueDaoConfig, this);
        leagueTableDao = new LeagueTableDao(leagueTableDaoConfig, this);
        levelDao = new LevelDao(levelDaoConfig, this);
        lifeStyleItemDao = new LifeStyleItemDao(lifeStyleItemDaoConfig, this);
        matchDao = new MatchDao(matchDaoConfig, this);
        nRGDao = new NRGDao(nRGDaoConfig, this);
        playerDao = new PlayerDao(playerDaoConfig, this);
        seasonDao = new SeasonDao(seasonDaoConfig, this);
        skillDao = new SkillDao(skillDaoConfig, this);
        teamDao = new TeamDao(teamDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        userLeagueDao = new UserLeagueDao(userLeagueDaoConfig, this);
        userSeasonsDao = new UserSeasonsDao(userSeasonsDaoConfig, this);
        weekDao = new WeekDao(weekDaoConfig, this);
        userLifeStyleItemDao = new UserLifeStyleItemDao(userLifeStyleItemDaoConfig, this);
        inAppPurchaseItemDao = new InAppPurchaseItemDao(inAppPurchaseItemDaoConfig, this);

        // Maps an entity class to its DAO. This lets the base class's generic entity methods pick
        // the DAO from an object's runtime class. An entity class not listed here cannot be used
        // through those generic calls.
        registerDao(Achievement.class, achievementDao);
        registerDao(Boot.class, bootDao);
        registerDao(Horse.class, horseDao);
        registerDao(League.class, leagueDao);
        registerDao(LeagueTable.class, leagueTableDao);
        registerDao(Level.class, levelDao);
        registerDao(LifeStyleItem.class, lifeStyleItemDao);
        registerDao(Match.class, matchDao);
        registerDao(NRG.class, nRGDao);
        registerDao(Player.class, playerDao);
        registerDao(Season.class, seasonDao);
        registerDao(Skill.class, skillDao);
        registerDao(Team.class, teamDao);
        registerDao(User.class, userDao);
        registerDao(UserLeague.class, userLeagueDao);
        registerDao(UserSeasons.class, userSeasonsDao);
        registerDao(Week.class, weekDao);
        registerDao(UserLifeStyleItem.class, userLifeStyleItemDao);
        registerDao(InAppPurchaseItem.class, inAppPurchaseItemDao);
    }
    
    /**
     * Empties every cached entity in this session. Later loads read fresh rows from the database.
     * Objects obtained earlier stay in memory but are no longer the instances the session hands
     * back for those keys.
     */
    public void clear() {
        achievementDaoConfig.getIdentityScope().clear();
        bootDaoConfig.getIdentityScope().clear();
        horseDaoConfig.getIdentityScope().clear();
        leagueDaoConfig.getIdentityScope().clear();
        leagueTableDaoConfig.getIdentityScope().clear();
        levelDaoConfig.getIdentityScope().clear();
        lifeStyleItemDaoConfig.getIdentityScope().clear();
        matchDaoConfig.getIdentityScope().clear();
        nRGDaoConfig.getIdentityScope().clear();
        playerDaoConfig.getIdentityScope().clear();
        seasonDaoConfig.getIdentityScope().clear();
        skillDaoConfig.getIdentityScope().clear();
        teamDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        userLeagueDaoConfig.getIdentityScope().clear();
        userSeasonsDaoConfig.getIdentityScope().clear();
        weekDaoConfig.getIdentityScope().clear();
        userLifeStyleItemDaoConfig.getIdentityScope().clear();
        inAppPurchaseItemDaoConfig.getIdentityScope().clear();
    }

    /**
     * Every getter in this group returns the field set in the constructor, so repeated calls yield
     * the same DAO object.
     */
    public AchievementDao getAchievementDao() {
        return achievementDao;
    }

    public BootDao getBootDao() {
        return bootDao;
    }

    public HorseDao getHorseDao() {
        return horseDao;
    }

    public LeagueDao getLeagueDao() {
        return leagueDao;
    }

    public LeagueTableDao getLeagueTableDao() {
        return leagueTableDao;
    }

    public LevelDao getLevelDao() {
        return levelDao;
    }

    public LifeStyleItemDao getLifeStyleItemDao() {
        return lifeStyleItemDao;
    }

    public MatchDao getMatchDao() {
        return matchDao;
    }

    public NRGDao getNRGDao() {
        return nRGDao;
    }

    public PlayerDao getPlayerDao() {
        return playerDao;
    }

    public SeasonDao getSeasonDao() {
        return seasonDao;
    }

    public SkillDao getSkillDao() {
        return skillDao;
    }

    public TeamDao getTeamDao() {
        return teamDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public UserLeagueDao getUserLeagueDao() {
        return userLeagueDao;
    }

    public UserSeasonsDao getUserSeasonsDao() {
        return userSeasonsDao;
    }

    public WeekDao getWeekDao() {
        return weekDao;
    }

    public UserLifeStyleItemDao getUserLifeStyleItemDao() {
        return userLifeStyleItemDao;
    }

    public InAppPurchaseItemDao getInAppPurchaseItemDao() {
        return inAppPurchaseItemDao;
    }

}
