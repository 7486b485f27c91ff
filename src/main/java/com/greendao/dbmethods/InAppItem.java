/*
 * Describes one shop item and builds lists of them from CSV rows. inAppItemForFile reads a file
 * through CSVFile and maps columns 0 to 3 to the name, product id, image path and price. For boot
 * or energy files it joins the extra integer columns into the dash-separated additionalInfo
 * string, which ModelCreation.newNRG and newBoot later split on the same separator. Prices are
 * then changed from the user's current rating for some items. Items with a product id get their
 * display price from stored InAppPurchaseItem records.
 */
package com.greendao.dbmethods;

import android.content.Context;

import com.greendao.dbmodel.InAppPurchaseItem;
import com.greendao.dbmodel.NRG;
import com.greendao.dbmodel.User;
import com.privotra.prodigy3.utils.AgentTrainerLogic;
import com.privotra.prodigy3.utils.CSVFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InAppItem {

    /**
     * This separator joins and splits additionalInfo, so it must match between InAppItem and
     * ModelCreation.
     */
    public static final String IN_APP_ITEM_SEPARATOR = "-";

    private String name;
    private String productIdentifier;
    private String imagePath;
    private double price;
    private String inAppPrice;
    private int itemType;
    private String additionalInfo;
    private boolean consumable;

    /**
     * A null product identifier is turned into an empty string so that the isEmpty checks in
     * inAppItemForFile never meet null. An empty id means the item gets no store-price lookup.
     */
    public InAppItem(String name, String productIdentifier, String imagePath) {
        this.name = name;
        this.productIdentifier = productIdentifier;
        this.imagePath = imagePath;

        if (this.productIdentifier == null) {
            this.productIdentifier = "";
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getInAppPrice() {
        return inAppPrice;
    }

    public void setInAppPrice(String inAppPrice) {
        this.inAppPrice = inAppPrice;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public void setConsumable(boolean consumable) {
        this.consumable = consumable;
    }

    /**
     * Any exception is printed and whatever was built before it is returned, so a bad row cuts the
     * list short rather than failing the call. When both flags are true, isBoot takes precedence.
     * user is read only on the rating-based pricing paths.
     */
    public static List<InAppItem> inAppItemForFile(Context context, String fileNamePath, boolean isBoot, boolean isNRG, User user) {
        List<InAppItem> result = new ArrayList<>();

        try {
            List<String[]> csvResult = CSVFile.readAll(context, fileNamePath);

            // An item whose name exactly equals one of these gets a rating-based price that
            // replaces its CSV price.
            String agentName = "Business Manager Level 1";
            String trainerName = "Personal Physio Level 1";

            List<InAppPurchaseItem> inAppPurchaseItems = InAppPurchaseItem.allItems();

            for (String[] row : csvResult) {
                InAppItem inAppItem = new InAppItem(row[0], row[1], row[2]);
                // Column 3 is the base price. For energy rows with no product id, this value is
                // cut to an int and passed to NRG.priceForEnergy below.
                inAppItem.price = Double.parseDouble(row[3]);

                String itemAdditionalInfo = null;
                if (isBoot || isNRG) {
                    // For boot rows, columns 4 to 7 give four ints, so 2,3,1,10 becomes
                    // "2-3-1-10". For energy rows, columns 4 to 6 give three ints and column 7
                    // gives itemType.
                    int columnIndex = 4;
                    int additionalInfo1 = Integer.parseInt(row[columnIndex]);
                    int additionalInfo2 = Integer.parseInt(row[++columnIndex]);
                    int additionalInfo3 = Integer.parseInt(row[++columnIndex]);

                    if (isBoot) {
                        int additionalInfo4 = Integer.parseInt(row[++columnIndex]);
                        itemAdditionalInfo = additionalInfo1 + IN_APP_ITEM_SEPARATOR + additionalInfo2 + IN_APP_ITEM_SEPARATOR + additionalInfo3 + IN_APP_ITEM_SEPARATOR + additionalInfo4;
                    } else if (isNRG) {
                        itemAdditionalInfo = additionalInfo1 + IN_APP_ITEM_SEPARATOR + additionalInfo2 + IN_APP_ITEM_SEPARATOR + additionalInfo3;
                        inAppItem.itemType = Integer.parseInt(row[++columnIndex]);

                        // For energy items with no product id, the price is recomputed from the
                        // truncated CSV price and the integer part of the user's rating, and
                        // inAppPrice is set to empty.
                        if (inAppItem.productIdentifier.isEmpty()) {
                            inAppItem.price = NRG.priceForEnergy((int) inAppItem.price, user.getCurrentRating().intValue());
                            inAppItem.inAppPrice = "";
                        }
                    }
                }

                // This check runs after the energy pricing, so for these two names the agent and
                // trainer prices win.
                if (inAppItem.name.equals(agentName)) {
                    inAppItem.price = AgentTrainerLogic.basicPriceForAgent(user.getCurrentRating().intValue());
                } else if (inAppItem.name.equals(trainerName)) {
                    inAppItem.price = AgentTrainerLogic.basicPriceForTrainer(user.getCurrentRating().intValue());
                }

                // A store item first shows the raw CSV price text. A stored purchase with the same
                // identifier and a non-empty price replaces it, and if several match, the last one
                // wins.
                if (!inAppItem.productIdentifier.isEmpty()) {
                    inAppItem.setInAppPrice(row[3]);

                    for (InAppPurchaseItem purchaseItem : inAppPurchaseItems) {
                        if (purchaseItem.getIdentifier().equals(inAppItem.getProductIdentifier())) {
                            if (purchaseItem.getPrice() != null && !purchaseItem.getPrice().isEmpty()) {
                                inAppItem.inAppPrice = purchaseItem.getPrice();
                            }
                        }
                    }
                }

                inAppItem.setAdditionalInfo(itemAdditionalInfo);
                result.add(inAppItem);
            }

            // The boot list comes out in reverse row order. This step is skipped when an exception
            // stopped the loop.
            if (isBoot) {
                Collections.reverse(result);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return (result);
    }

    @Override
    public String toString() {
        return name + " " + this.getProductIdentifier();
    }
}
