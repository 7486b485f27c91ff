/*
 * Stores energy bundles, each holding energy, skills and relationships amounts and linked to one
 * user by userID. Static helpers build a per-user query, compute an energy price from a salary
 * looked up by current rating, narrow a list to the bundles matching an in-app item's encoded
 * amounts, and delete a bundle through the global greenDAO session.
 */
package com.greendao.dbmodel;

import com.greendao.dbmethods.InAppItem;
import com.privotra.prodigy3.utils.UtilSQLHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchasable bundle of energy, skills and relationships owned by a user.
 */
public class NRG {
    private Long id;
    private String identifier;
    private String imagePath;
    private String name;
    private Integer energy;
    private Integer nrgType;
    private Double price;
    private Integer relationships;
    private Integer skills;
    /**
     * Primitive, so a bundle always carries a user id, 0 when never set.
     */
    private long userID;

    public NRG() {
    }

    public NRG(Long id) {
        this.id = id;
    }

    public NRG(Long id, String identifier, String imagePath, String name, Integer energy, Integer nrgType, Double price, Integer relationships, Integer skills, long userID) {
        this.id = id;
        this.identifier = identifier;
        this.imagePath = imagePath;
        this.name = name;
        this.energy = energy;
        this.nrgType = nrgType;
        this.price = price;
        this.relationships = relationships;
        this.skills = skills;
        this.userID = userID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getEnergy() {
        return energy;
    }

    public void setEnergy(Integer energy) {
        this.energy = energy;
    }

    public Integer getNrgType() {
        return nrgType;
    }

    public void setNrgType(Integer nrgType) {
        this.nrgType = nrgType;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Integer getRelationships() {
        return relationships;
    }

    public void setRelationships(Integer relationships) {
        this.relationships = relationships;
    }

    public Integer getSkills() {
        return skills;
    }

    public void setSkills(Integer skills) {
        this.skills = skills;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    /**
     * Returns the builder unexecuted, so the caller can add conditions or ordering before calling
     * list or count.
     */
    public static QueryBuilder<NRG> findNrgsByUserId(long userID) {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        NRGDao nrgDao = daoSession.getNRGDao();
        QueryBuilder<NRG> queryBuilder = nrgDao.queryBuilder();
        queryBuilder.where(NRGDao.Properties.UserID.eq(userID));
        return queryBuilder;
    }

    public static int priceForEnergy(int basicPrice, int currentRating) {
        int prodigySalary = User.prodigyByCurrentRating(currentRating);
        // 1.0 forces floating-point arithmetic before the int cast
        int newPrice = (int) (prodigySalary + (1.0 * basicPrice * prodigySalary + 9) / 10);
        return newPrice;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NRG)) return false;
        return o == this || getId() != null && getId().equals(((NRG) o).getId());
    }

    @Override
    public int hashCode() {
        return getId() == null ? 0 : getId().hashCode();
    }

    /**
     * With no additional info the same list is returned unchanged; otherwise the info is split
     * into energy, skills and relationships, and only bundles matching all three stay.
     */
    public static List<NRG> filterList(List<NRG> nrgs, InAppItem item) {
        if (item.getAdditionalInfo() != null) {
            NRG nrg;
            String[] infos = item.getAdditionalInfo().split(InAppItem.IN_APP_ITEM_SEPARATOR);
            List<NRG> filteredNRGs = new ArrayList<>();
            for (int i = 0; i < nrgs.size(); i++) {
                nrg = nrgs.get(i);
                // Parsing sits inside the per-bundle try, so too few fields or a non-numeric field
                // drops every bundle and leaves the result empty.
                try {
                    int energy = Integer.parseInt(infos[0]);
                    int skill = Integer.parseInt(infos[1]);
                    int relationship = Integer.parseInt(infos[2]);

                    // The Integer getters are unboxed for the comparison, so values are compared,
                    // and a null amount throws into the catch and drops just that bundle.
                    boolean isEnergyEqual = nrg.getEnergy() == energy;
                    boolean isSkillEqual = nrg.getSkills() == skill;
                    boolean isRelationshipEqual = nrg.getRelationships() == relationship;

                    if (isEnergyEqual && isSkillEqual && isRelationshipEqual) {
                        filteredNRGs.add(nrg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Only the local parameter is reassigned, so the caller's list is not modified.
            nrgs = filteredNRGs;
        }
        return nrgs;
    }

    /**
     * Uses the global session, so the bundle need not have been loaded through it.
     */
    public static void deleteNRG(NRG nrg) {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        NRGDao nrgDao = daoSession.getNRGDao();
        nrgDao.delete(nrg);
    }

    @Override
    public String toString() {
        return name;
    }
}
