/*
 * Stores lifestyle items (general items, vehicles and properties) through the greenDAO session
 * from UtilSQLHelper, and grants items priced under 1 to a user. saveAllLifeStyleItems is the
 * entry point: when the table already has rows it only grants free items to a user who owns none,
 * and when it is empty it seeds the table from items.csv, vehicles.csv and properties.csv,
 * granting free items as each row is saved. listForEachItemType and numberOfItems read the same
 * table back by the isProperty and isVehicle flags, and the static comparator orders each
 * category.
 */
package com.greendao.dbmodel;

import android.content.Context;

import com.greendao.dbmethods.ModelCreation;
import com.privotra.prodigy3.collectionutils.BeanComparator;
import com.privotra.prodigy3.utils.CSVFile;
import com.privotra.prodigy3.utils.UtilSQLHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lifestyle items come in 3 categories:
 * general items, vehicles and properties.
 */
public class LifeStyleItem {
    /**
     * Built with the property names "price" and "name"; listForEachItemType uses this one instance
     * to sort all three of its lists.
     */
    private static Comparator<LifeStyleItem> lifeStyleComparator = new BeanComparator<>(new LifeStyleItem(), "price", "name");

    private Long id;
    private Integer recovery;
    private Double price;
    private String imagePath;
    private String name;
    /**
     * The category is read from the two flags: isProperty is checked first, then isVehicle, and
     * neither set means a general item.
     */
    private Boolean isProperty;
    private Boolean isVehicle;

    public LifeStyleItem() {
    }

    public LifeStyleItem(Long id) {
        this.id = id;
    }

    public LifeStyleItem(Long id, Integer recovery, Double price, String imagePath, String name, Boolean isProperty, Boolean isVehicle) {
        this.id = id;
        this.recovery = recovery;
        this.price = price;
        this.imagePath = imagePath;
        this.name = name;
        this.isProperty = isProperty;
        this.isVehicle = isVehicle;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getRecovery() {
        return recovery;
    }

    public void setRecovery(Integer recovery) {
        this.recovery = recovery;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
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

    public Boolean getIsProperty() {
        return isProperty;
    }

    public void setIsProperty(Boolean isProperty) {
        this.isProperty = isProperty;
    }

    public Boolean getIsVehicle() {
        return isVehicle;
    }

    public void setIsVehicle(Boolean isVehicle) {
        this.isVehicle = isVehicle;
    }

    /**
     * No where clause, so this counts rows of every category together.
     */
    public static long numberOfLifeStyleItems() {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        LifeStyleItemDao lifeStyleItemDao = daoSession.getLifeStyleItemDao();
        QueryBuilder<LifeStyleItem> queryBuilder = lifeStyleItemDao.queryBuilder();
        return queryBuilder.count();
    }

    /**
     * Returns every row from all three categories; callers that need them split or ordered use
     * listForEachItemType.
     */
    public static List<LifeStyleItem> allLifeStyleItems() {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        LifeStyleItemDao lifeStyleItemDao = daoSession.getLifeStyleItemDao();
        QueryBuilder<LifeStyleItem> queryBuilder = lifeStyleItemDao.queryBuilder();
        return queryBuilder.list();
    }

    /**
     * Equality is by id only; an unsaved item equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LifeStyleItem)) return false;
        return o == this || getId() != null && getId().equals(((LifeStyleItem) o).getId());
    }

    @Override
    public int hashCode() {
        // Unsaved items all hash to 0, which stays consistent with equals because an item without
        // an id equals only itself.
        return getId() == null ? 0 : getId().hashCode();
    }

    /**
     * Returns the list read at the start when the table has rows; after seeding it reads the table
     * again, so the newly inserted rows are returned, or an empty list if seeding failed before
     * any insert.
     */
    public static List<LifeStyleItem> saveAllLifeStyleItems(User user, Context context){
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        UserLifeStyleItemDao userLifeStyleItemDao = daoSession.getUserLifeStyleItemDao();
        LifeStyleItemDao lifeStyleItemDao = daoSession.getLifeStyleItemDao();
        List<LifeStyleItem> items = LifeStyleItem.allLifeStyleItems();
        UserLifeStyleItem userLifeStyleItem;
        // An empty table is taken to mean the catalogue has never been seeded, so the else branch
        // builds it from the CSV assets.
        if (items.size() > 0){
            // give out all free items
            if (UserLifeStyleItem.countLifeStyleItems(user) == 0) {
                for (LifeStyleItem item : items) {
                    // Price is unboxed, and anything below 1 (for example 0.0 or 0.5) counts as
                    // free; the userHasItem check stops the same item being granted twice.
                    if (item.getPrice() < 1 && !UserLifeStyleItem.userHasItem(user, item)) {
                        userLifeStyleItem = ModelCreation.newUserLifeStyleItem(user, item);
                        // save in db
                        userLifeStyleItemDao.insertOrReplace(userLifeStyleItem);
                    }
                }
            }

        } else {
            // Files are read in order items, vehicles, properties, and one catch covers all three,
            // so a failure (such as a missing file) stops every later file; rows already inserted
            // stay in the table.
            try {
                createItems(CSVFile.readAll(context, "items.csv"), false, user);
                createItems(CSVFile.readAll(context, "vehicles.csv"), true, user);
                List<String[]> propertyRows = CSVFile.readAll(context, "properties.csv");
                LifeStyleItem newItem;
                // Property rows use their own column layout, name, recovery, price, image path,
                // and are the only rows that set recovery; a bad number here throws to the outer
                // catch and ends the loop, unlike createItems, which skips just the bad row.
                for (String[] itemDetails:propertyRows){
                    newItem = ModelCreation.newLifeStyleItem();
                    newItem.setIsProperty(true);
                    newItem.setImagePath(itemDetails[3]);
                    newItem.setName(itemDetails[0]);
                    newItem.setRecovery(Integer.parseInt(itemDetails[1]));
                    newItem.setPrice(Double.parseDouble(itemDetails[2]));
                    // The item is saved before the grant so the user link is made to an item that
                    // already has its row.
                    lifeStyleItemDao.insertOrReplace(newItem);
                    // give out all free items
                    if (newItem.getPrice() < 1){
                        // No ownership check here, unlike the branch above; every free property is
                        // granted as it is created.
                        userLifeStyleItem = ModelCreation.newUserLifeStyleItem(user, newItem);
                        // save in db
                        userLifeStyleItemDao.insertOrReplace(userLifeStyleItem);
                    } // end if
                }
            } catch (Exception ex){
                ex.printStackTrace();
            }
            // populate items list with the newly found items
            items = LifeStyleItem.allLifeStyleItems();
        }
        return items;
    }

    /**
     * Columns are name, price, image path. A missing column throws before the try and ends seeding
     * in the caller. An unparsable price skips only that row. Free items go to the user.
     */
    private static void createItems(List<String[]> itemsCSV, boolean isVehicle, User user){
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        LifeStyleItemDao lifeStyleItemDao = daoSession.getLifeStyleItemDao();
        LifeStyleItem lifeStyleItem;
        for (String[] itemDetails:itemsCSV){
            lifeStyleItem = ModelCreation.newLifeStyleItem();
            lifeStyleItem.imagePath = itemDetails[2];
            lifeStyleItem.name = itemDetails[0];
            lifeStyleItem.isVehicle = isVehicle;
            lifeStyleItem.isProperty = false;
            try {
                lifeStyleItem.price = Double.parseDouble(itemDetails[1]);
                lifeStyleItemDao.insertOrReplace(lifeStyleItem);
                if (lifeStyleItem.price < 1){
                    // The grant follows the insert inside the same try, so a row whose price fails
                    // to parse is neither saved nor granted.
                    daoSession.getUserLifeStyleItemDao().insertOrReplace(ModelCreation.newUserLifeStyleItem(user, lifeStyleItem));
                }
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    /**
     * Returns three lists in fixed positions: 0 general items, 1 vehicles, 2 properties, each
     * sorted by the shared comparator.
     */
    public static List<List<LifeStyleItem>> listForEachItemType(){
        List<LifeStyleItem> allLifeStyleItems = LifeStyleItem.allLifeStyleItems();

        List<LifeStyleItem> items = new ArrayList<>(), vehicles = new ArrayList<>(), properties = new ArrayList<>();
        for (LifeStyleItem item:allLifeStyleItems){
            // Both flags are unboxed, so they must be non-null on the rows that reach each check;
            // properties stop at the first check and never read isVehicle, and an item with both
            // flags set is counted as a property.
            if (item.getIsProperty()){
                properties.add(item);
            } else if (item.getIsVehicle()){
                vehicles.add(item);
            } else {
                items.add(item);
            }
        }

        // sort every list
        Collections.sort(items, lifeStyleComparator);
        Collections.sort(vehicles, lifeStyleComparator);
        Collections.sort(properties, lifeStyleComparator);

        List<List<LifeStyleItem>> listOfItemsByType = new ArrayList<>();
        listOfItemsByType.add(items);
        listOfItemsByType.add(vehicles);
        listOfItemsByType.add(properties);
        return listOfItemsByType;
    }

    public static int numberOfItems(boolean isVehicle, boolean isProperty){
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        LifeStyleItemDao lifeStyleItemDao = daoSession.getLifeStyleItemDao();
        QueryBuilder<LifeStyleItem> queryBuilder = lifeStyleItemDao.queryBuilder();
        // The two conditions must both hold; for example numberOfItems(true, false) counts
        // vehicles and numberOfItems(false, false) counts general items.
        queryBuilder.where(LifeStyleItemDao.Properties.IsProperty.eq(isProperty), LifeStyleItemDao.Properties.IsVehicle.eq(isVehicle));
        long counter = queryBuilder.count();
        // The count is narrowed to int, so it is only exact while the table holds no more than
        // Integer.MAX_VALUE rows.
        return (int)counter;
    }

}
