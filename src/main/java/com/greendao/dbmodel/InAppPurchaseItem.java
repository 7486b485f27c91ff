/*
 * Plain holder for one IN_APP_PURCHASE_ITEM row, filled by InAppPurchaseItemDao through the full
 * constructor or the setters; allItems reads the whole table through the DAO session.
 */
package com.greendao.dbmodel;

import com.privotra.prodigy3.utils.UtilSQLHelper;

import java.util.List;

/**
 * Entity mapped to table "IN_APP_PURCHASE_ITEM": a store product with the price text the store
 * gave for it.
 */
public class InAppPurchaseItem {

    private Long id;
    private String name;
    private String identifier;
    private String price;

    public InAppPurchaseItem() {
    }

    /**
     * Arguments follow the table's column order, and the DAO uses this constructor when building
     * an item from a cursor row; id stays null until the row is inserted.
     */
    public InAppPurchaseItem(Long id, String name, String identifier, String price) {
        this.id = id;
        this.name = name;
        this.identifier = identifier;
        this.price = price;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Loads every row through the session's InAppPurchaseItemDao, returning an empty list when the
     * table has no rows.
     */
    public static List<InAppPurchaseItem> allItems() {
        return UtilSQLHelper.getDaoSession().getInAppPurchaseItemDao().loadAll();
    }

}
