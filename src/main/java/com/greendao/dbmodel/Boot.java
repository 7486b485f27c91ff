/*
 * Database entity for a pair of boots with optional power, skill and speed bonuses, an image, a
 * matches value and a name. Static helpers delete one boot or list all of them through the shared
 * DAO session from UtilSQLHelper. Equality and hashing follow the database id alone.
 */
package com.greendao.dbmodel;

import com.privotra.prodigy3.utils.UtilSQLHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class Boot {

    private Long id;
    /**
     * Wrapper types may be null, so callers that unbox them must check first.
     */
    private Integer additionalPower;
    private Integer additionalSkill;
    private Integer additionalSpeed;
    private String image;
    private Integer matches;
    private String name;
    public Boot() {
    }
    public Boot(Long id) {
        this.id = id;
    }
    public Boot(Long id, Integer additionalPower, Integer additionalSkill,
            Integer additionalSpeed, String image, Integer matches, String name) {
        this.id = id;
        this.additionalPower = additionalPower;
        this.additionalSkill = additionalSkill;
        this.additionalSpeed = additionalSpeed;
        this.image = image;
        this.matches = matches;
        this.name = name;
    }
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public Integer getAdditionalPower() {
        return additionalPower;
    }
    public void setAdditionalPower(Integer additionalPower) {
        this.additionalPower = additionalPower;
    }
    public Integer getAdditionalSkill() {
        return additionalSkill;
    }
    public void setAdditionalSkill(Integer additionalSkill) {
        this.additionalSkill = additionalSkill;
    }
    public Integer getAdditionalSpeed() {
        return additionalSpeed;
    }
    public void setAdditionalSpeed(Integer additionalSpeed) {
        this.additionalSpeed = additionalSpeed;
    }
    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public Integer getMatches() {
        return matches;
    }
    public void setMatches(Integer matches) {
        this.matches = matches;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Boot)) return false;
        // Equality compares the database ids only; an unsaved boot equals only itself.
        return o == this || getId() != null && getId().equals(((Boot)o).getId());
    }

    @Override
    public int hashCode() {
        // Matches equals: unsaved boots all hash to 0, saved ones hash by id.
        return getId() == null ? 0 : getId().hashCode();
    }
    /**
     * A null argument is ignored rather than passed to the DAO.
     */
    public static void deleteBoot(Boot b){
        if (b != null) {
            DaoSession daoSession = UtilSQLHelper.getDaoSession();
            BootDao bootDao = daoSession.getBootDao();
            bootDao.delete(b);
        }
    }
    /**
     * No ordering is applied, so boots come back in whatever order the database returns.
     */
    public static List<Boot> getAllBoots(){
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        BootDao bootDao = daoSession.getBootDao();
        QueryBuilder<Boot> qb = bootDao.queryBuilder();
        return qb.list();
    }
    @Override
    public String toString(){
        // Prints "name: null" when the name is unset.
        return "name: "+getName();
    }
}
