/*
 * Holds the product identifiers, stores store prices in the database, and routes each purchase
 * through InAppHelper. launchPurchaseFlow gets a result Intent from BillingStore and passes it
 * straight to handleActivityResult. That method decides whether the purchase was paid and calls
 * finishPurchase, which records owned non-consumables and then notifies the listener. The helper's
 * isPurchasing flag ties each result to a launched purchase, and results that arrive without one
 * are refused. The listener also supplies the app context used for the preferences.
 */
package com.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.greendao.dbmethods.ModelCreation;
import com.greendao.dbmodel.InAppPurchaseItemDao;
import com.inapp.store.BillingStore;
import com.privotra.prodigy3.utils.UtilSQLHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's store products and the purchase flow with the store. Products bought once, such as
 * the pro version, are kept as owned in the "InAppPurchasePreferences" preferences under their
 * identifier; every other product is consumable and credited by the screen when it is paid.
 */
public class InAppPurchaseManager {

    public static final String PREFERENCES = "InAppPurchasePreferences";

    private static final String PREFIX = "com.prodigysports.footyprodigy.";

    public static final List<String> BOOT_IDENTIFIERS = Arrays.asList(PREFIX + "boots1", PREFIX + "boots2");

    public static final List<String> NON_CONSUMABLE_IDENTIFIERS = Arrays.asList(PREFIX + "proversion2");

    /**
     * The static block below runs after these field initialisers in text order, so PREFIX and the
     * lists it reads must stay declared above it.
     */
    public static final List<String> ALL_PRODUCT_IDENTIFIERS = new ArrayList<String>();

    static {
        // coinsValue is a HashMap, so the three coin identifiers come first but in no fixed order
        // among themselves.
        ALL_PRODUCT_IDENTIFIERS.addAll(coinsValue().keySet());
        ALL_PRODUCT_IDENTIFIERS.addAll(Arrays.asList(PREFIX + "trainer1", PREFIX + "trainer2", PREFIX + "agent2",
                PREFIX + "agent3", PREFIX + "rehab", PREFIX + "nrg", PREFIX + "4nrg"));
        ALL_PRODUCT_IDENTIFIERS.addAll(BOOT_IDENTIFIERS);
        ALL_PRODUCT_IDENTIFIERS.addAll(NON_CONSUMABLE_IDENTIFIERS);
    }

    /** The bux each coin pack of coins.csv adds, by identifier. */
    public static Map<String, Integer> coinsValue() {
        // A new map is built on each call, so a caller that changes it affects nobody else; for
        // example, coins2 maps to 1500.
        Map<String, Integer> coins = new HashMap<String, Integer>();
        coins.put(PREFIX + "coins1", 500);
        coins.put(PREFIX + "coins2", 1500);
        coins.put(PREFIX + "coins3", 5000);
        return coins;
    }

    private final InAppPurchaseInterface listener;
    private final InAppHelper inAppHelper = new InAppHelper();

    public InAppPurchaseManager(InAppPurchaseInterface listener) {
        this.listener = listener;
    }

    public InAppHelper getInAppHelper() {
        return inAppHelper;
    }

    public void loadStore() {
        listener.finishLoadingStore();
    }

    /** Keeps the store's price text of each product, which the shop lists show. */
    public void requestAllProductData(List<String> identifiers) {
        Map<String, String> prices = BillingStore.getPrices(identifiers);
        InAppPurchaseItemDao dao = UtilSQLHelper.getDaoSession().getInAppPurchaseItemDao();
        // Clearing the table first means it holds only the latest prices, and a product with no
        // entry in the returned map disappears from it.
        dao.deleteAll();
        for (Map.Entry<String, String> price : prices.entrySet()) {
            dao.insert(ModelCreation.newInAppPurchaseItem(price.getKey(), price.getKey(), price.getValue()));
        }
        listener.finishUpdatingProductsData();
    }

    public void purchaseProduct(Activity activity, String identifier) {
        inAppHelper.launchPurchaseFlow(identifier);
    }

    private void finishPurchase(String identifier, boolean isPaid) {
        // A non-consumable is marked owned only when it was paid, but the listener hears the
        // outcome either way.
        if (NON_CONSUMABLE_IDENTIFIERS.contains(identifier)) {
            if (isPaid) {
                // commit writes synchronously, so the owned flag is already stored when the
                // listener's callback reads it.
                listener.getActivityAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                        .edit().putBoolean(identifier, true).commit();
            }
            listener.finishedPurchaseNonConsumableProduct(identifier, isPaid);
        } else {
            // Every identifier outside NON_CONSUMABLE_IDENTIFIERS, coins and boots included, is
            // reported as consumable for the screen to credit.
            listener.finishedPurchaseConsumableProduct(identifier, isPaid);
        }
    }

    /** Hands the store's purchase answers, which come as activity results, to the manager. */
    public class InAppHelper {

        public static final int PURCHASE_REQUEST_CODE = 10001;

        /**
         * launchPurchaseFlow sets this and the first matching result clears it, so a repeated
         * result with the same request code is not handled twice.
         */
        private boolean isPurchasing;

        void launchPurchaseFlow(String identifier) {
            isPurchasing = true;
            // The store answers at once with what its purchase screen would return.
            handleActivityResult(PURCHASE_REQUEST_CODE, Activity.RESULT_OK, BillingStore.purchase(identifier));
        }

        /** Returns false for results that are not a store purchase's. */
        public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
            // Returning false lets the caller pass the result on to its other handlers.
            if (requestCode != PURCHASE_REQUEST_CODE || !isPurchasing) {
                return false;
            }
            isPurchasing = false;
            // A missing response code counts as user-cancelled, so a purchase is paid only when
            // the result is RESULT_OK and the code is explicitly RESPONSE_OK.
            boolean isPaid = resultCode == Activity.RESULT_OK
                    && data.getIntExtra(BillingStore.RESPONSE_CODE, BillingStore.RESPONSE_USER_CANCELED) == BillingStore.RESPONSE_OK;
            finishPurchase(data.getStringExtra(BillingStore.PRODUCT_ID), isPaid);
            return true;
        }
    }
}
