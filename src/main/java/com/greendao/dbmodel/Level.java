/*
 * A difficulty step within a skill, whose star field marks progress. -1 means locked, and unlock
 * sets it to 0. unlockNextLevel loads the owning skill, asks it for the level one difficulty
 * higher, unlocks it and saves it, all inside a database transaction.
 */
package com.greendao.dbmodel;

import android.database.sqlite.SQLiteDatabase;

import com.privotra.prodigy3.utils.UtilSQLHelper;

public class Level {
    /**
     * isUnlocked compares against this value, so only -1 or lower counts as locked.
     */
    public static final int DEFAULT_STAR = -1;
    public static final int MAX_STAR = 3;
    private Long id;
    private Integer difficulty;
    private Integer star;
    private long skillID;

    public static final int MAX_LEVEL = 20;

    public Level() {
    }

    public Level(Long id) {
        this.id = id;
    }

    public Level(Long id, Integer difficulty, Integer star, long skillID) {
        this.id = id;
        this.difficulty = difficulty;
        this.star = star;
        this.skillID = skillID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Integer difficulty) {
        this.difficulty = difficulty;
    }

    public Integer getStar() {
        return star;
    }

    public void setStar(Integer star) {
        this.star = star;
    }

    public long getSkillID() {
        return skillID;
    }

    public void setSkillID(long skillID) {
        this.skillID = skillID;
    }

    @Override
    public boolean equals(Object o) {
        if (!( o instanceof  Level))
            return false;

        return o == this || getId() != null && getId().equals(((Level)o).getId());
    }

    @Override
    public int hashCode() {
        return getId() == null ? 0 : getId().hashCode();
    }

    public void unlockNextLevel() {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        SQLiteDatabase db = daoSession.getDatabase();
        // The skill lookup and the level update run in one transaction, so a failure in between
        // leaves the next level's stored state unchanged.
        db.beginTransaction();

        try {
            //get skill
            SkillDao skillDao = daoSession.getSkillDao();
            Skill currentSkill = skillDao
                    .queryBuilder()
                    .where(SkillDao.Properties.Id.eq(this.skillID))
                    .build()
                    .unique();

            LevelDao levelDao = daoSession.getLevelDao();
            // Example: a level of difficulty 4 asks for difficulty 5. When getLevel returns null,
            // nothing is written, but the transaction is still marked successful.
            Level nextLevel = currentSkill.getLevel(this.difficulty + 1);
            if (nextLevel != null) {
                nextLevel.unlock();
                // unlock only changes the object in memory, so this update is what persists the
                // new star value.
                levelDao.update(nextLevel);
            }
            // This line is only reached when the lookup and the update ran without throwing.
            // Otherwise endTransaction rolls the changes back and the exception reaches the caller.
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Removes the row whose key matches this level's id.
     */
    public static void deleteLevel(Level level) {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        LevelDao levelDao = daoSession.getLevelDao();
        levelDao.delete(level);
    }

    public void unlock() {
        // This changes only memory; it is saved only when a DAO update follows, as in
        // unlockNextLevel.
        this.star = 0;
    }

    public boolean isUnlocked() {
        // star must not be null, or unboxing throws. Example: -1 gives false, while 0 or any
        // earned star gives true.
        return this.star > DEFAULT_STAR;
    }
    @Override
    public String toString() {
        // Gives a text form for logging; example output is "difficulty: 3star: 1".
        return "difficulty: " + getDifficulty() + "star: " + getStar();
    }
}
