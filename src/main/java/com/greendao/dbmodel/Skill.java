/*
 * Represents one trainable skill of a user. The skill is named by one of five constants, and its
 * progress lives in Level rows linked by skill id. initialize inserts the levels for a stored
 * skill. getLevels loads and caches them once __setDaoSession has attached the entity.
 * getProgress, improveSkill and checkMaxSkillAchievement read or raise their stars. getLevel and
 * the static helpers query through the shared session from UtilSQLHelper, while getLevels needs
 * the attached one. Deletion removes the levels before the skill.
 */
package com.greendao.dbmodel;

import com.greendao.dbmethods.ModelCreation;
import com.privotra.prodigy3.utils.UtilSQLHelper;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class Skill {

    public final static String PACE = "Pace";
    public final static String POWER = "Power";
    public final static String SKILL = "Skill";
    public final static String VISION = "Vision";
    public final static String FITNESS = "Fitness";

    public final static String[] SKILL_NAMES = new String[]{PACE, POWER, SKILL, VISION, FITNESS};

    public final static int MAX_BOOT_SKILL = 40;

    private Long id;

    private Integer lastTrainingWeek;

    private String name;

    private long userID;

    private List<Level> levels;

    public Skill() {
    }

    public Skill(Long id) {
        this.id = id;
    }

    public Skill(Long id, Integer lastTrainingWeek, String name, long userID) {
        this.id = id;
        this.lastTrainingWeek = lastTrainingWeek;
        this.name = name;
        this.userID = userID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getLastTrainingWeek() {
        return lastTrainingWeek;
    }

    public void setLastTrainingWeek(Integer lastTrainingWeek) {
        this.lastTrainingWeek = lastTrainingWeek;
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Level> getLevels() {
        // The query runs outside the lock. If two threads race, both may query, but only the first
        // list is kept, and later callers see that cached list until resetLevels.
        if (levels == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LevelDao targetDao = daoSession.getLevelDao();
            List<Level> levelsNew = targetDao._querySkill_Levels(id);
            synchronized (this) {
                if(levels == null) {
                    levels = levelsNew;
                }
            }
        }
        return levels;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLevels() {
        levels = null;
    }

    private transient DaoSession daoSession; private transient SkillDao myDao;

    /**
     * Passing null detaches the entity. After that, delete, update and refresh throw, and
     * getLevels throws unless its list is already cached.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSkillDao() : null;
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
    public boolean equals(Object s) {
        if (!(s instanceof Skill))
        {
            return false; // two objects have to belong to the same class
        }
        else
        {
            return s == this || getId() != null && getId().equals(((Skill) s).getId());
        }
    }

    /**
     * Matches both difficulty and this skill's id. greenDAO's unique() returns null when no row
     * matches and throws DaoException when more than one does.
     */
    public Level getLevel(final int difficulty)
    {
        final DaoSession daoSession = UtilSQLHelper.getDaoSession();
        LevelDao levelDao = daoSession.getLevelDao();

        final QueryBuilder<Level> query = levelDao.queryBuilder();
        query.where(LevelDao.Properties.Difficulty.eq(difficulty), LevelDao.Properties.SkillID.eq(getId()));

        final Level level = query.unique();
        return level;
    }

    /**
     * Each level is removed through Level.deleteLevel before the skill row, so no level is left
     * pointing at a removed skill. getLevels requires the skill to be attached.
     */
    public static void deleteSkill(final Skill skill)
    {
        final DaoSession daoSession = UtilSQLHelper.getDaoSession();
        final SkillDao skillDao = daoSession.getSkillDao();

        final List<Level> levels = skill.getLevels();
        for (final Level level: levels)
        {
            Level.deleteLevel(level);
        }

        skillDao.delete(skill);
    }

    /**
     * Inserts Level.MAX_LEVEL new levels numbered from 1 and unlocks only level 1. Nothing checks
     * for existing levels, so a second call inserts another full set. The cached levels list is
     * not reset here, so getLevels may still return an earlier result.
     */
    public void initialize() {
        final DaoSession daoSession = UtilSQLHelper.getDaoSession();
        final LevelDao levelDao = daoSession.getLevelDao();

        for (int j = 1; j <= Level.MAX_LEVEL; j++)
        {
            final Level level = ModelCreation.newLevel(j, this);
            if (j == 1)
            {
                level.unlock();
            }

            levelDao.insert(level);
        }
    }

    public int getProgress()
    {
        int skillProgress = 0;

        for (final Level level: getLevels())
        {
            // Only positive star counts add to the total; zero or negative stars add nothing.
            if (level.getStar() > 0)
            {
                skillProgress += level.getStar();
            }
        }

        return skillProgress;
    }

    /**
     * Grants the achievement matching the skill's name once every level holds Level.MAX_STAR
     * stars. For instance, 4 levels with a MAX_STAR of 3 need progress 12. A name outside the five
     * constants grants nothing. A skill with no levels has maxProgress 0, so its progress of 0
     * counts as complete.
     */
    public static void checkMaxSkillAchievement(final Skill skill)
    {
        final int maxProgress = skill.getLevels().size() * Level.MAX_STAR;
        final int progress = skill.getProgress();

        final String[] skillNames = new String[]{Skill.PACE, Skill.POWER, Skill.SKILL, Skill.VISION, Skill.FITNESS};
        // achievement IDs in the same order as skillNames
        final int[] achievementIDs = new int[]{ Achievement.ID_Achieve_maximum_skill_level_Pace, Achievement.ID_Achieve_maximum_skill_level_Power, Achievement.ID_Achieve_maximum_skill_level_Skill, Achievement.ID_Achieve_maximum_skill_level_Vision, Achievement.ID_Achieve_maximum_skill_level_Fitness };

        if (progress == maxProgress)
        {
            for (int i = 0; i < skillNames.length; i++)
            {
                if (skill.getName().equals(skillNames[i]))
                {
                    Achievement.addAchievementToUser(achievementIDs[i]);
                }
            }
        }
    }

    /**
     * Compares case-sensitively with the constant; a null name throws NullPointerException.
     */
    public boolean isPace()
    {
        return getName().equals(PACE);
    }

    public boolean isPower()
    {
        return getName().equals(POWER);
    }

    public boolean isSkill()
    {
        return getName().equals(SKILL);
    }

    public boolean isVision()
    {
        return getName().equals(VISION);
    }

    public boolean isFitness()
    {
        return getName().equals(FITNESS);
    }

    /**
     * Raises stars and saves each changed level through the LevelDao. This also changes the cached
     * list that getLevels returns.
     */
    public boolean improveSkill()
    {
        boolean improved = true;

        final DaoSession daoSession = UtilSQLHelper.getDaoSession();
        final LevelDao levelDao = daoSession.getLevelDao();
        final List<Level> levels = getLevels();

        // choose the next available level
        for (Level level: levels)
        {
            // A level with no stars takes priority. The first one found, in getLevels order, jumps
            // straight to MAX_STAR, and the method returns true without touching partly filled
            // levels.
            if (level.getStar() == 0)
            {
                level.setStar(Level.MAX_STAR);
                levelDao.update(level);
                return improved;
            }
        }

        // Otherwise a budget of three stars is spread over unfilled levels in list order. Example
        // with MAX_STAR 3 and stars [3, 1, 2]: the second level gets 2 (budget 1), the third gets
        // 1 (budget 0), and true is returned.
        int levelIncrease = 3;

        // for the level up to 3 stars
        for (final Level level: levels)
        {
            if (level.getStar() < Level.MAX_STAR)
            {
                int necessaryIncrease = Level.MAX_STAR - level.getStar();
                necessaryIncrease = Math.min(levelIncrease, necessaryIncrease);

                levelIncrease -= necessaryIncrease;

                level.setStar(level.getStar() + necessaryIncrease);
                // Once the budget is spent, later unfilled levels still reach this line with an
                // increase of 0 and are written back unchanged.
                levelDao.update(level);
            }
        }

        // The budget stays at three only when no level was below MAX_STAR, including an empty
        // list, so false means no level could be raised.
        if (levelIncrease == 3)
        {
            improved = false;
        }

        return improved;
    }
}
