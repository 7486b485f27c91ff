/*
 * Drives InAppPurchaseManager with a Shop that records each purchase callback and supplies the
 * Robolectric application as every context. With nothing marked paid in BillingStore, a consumable
 * and a non-consumable purchase both report failure, and the ownership flag stays unset. Once
 * BillingStore.setPaid marks the non-consumable, its purchase reports success, and the flag is
 * stored under the product id in the InAppPurchasePreferences shared preferences.
 */
package com.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.inapp.store.BillingStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseManagerTest {

    private static final String PRO_VERSION = "com.prodigysports.footyprodigy.proversion2";

    /** Records the purchase callbacks as "identifier isSuccess". */
    static class Shop implements InAppPurchaseInterface {
        /**
         * The lists are read directly by the tests; ArrayList.toString joins entries as "[a b, c
         * d]", which is the form the asserts compare.
         */
        final List<String> consumable = new ArrayList<String>();
        final List<String> nonConsumable = new ArrayList<String>();

        /**
         * Store loading and product updates are not checked here, so these callbacks do nothing.
         */
        public void finishLoadingStore() {
        }

        public void finishUpdatingProductsData() {
        }

        public void finishedPurchaseConsumableProduct(String identifier, boolean isSuccess) {
            consumable.add(identifier + " " + isSuccess);
        }

        public void finishedPurchaseNonConsumableProduct(String identifier, boolean isSuccess) {
            nonConsumable.add(identifier + " " + isSuccess);
        }

        public Context getActivityContext() {
            return RuntimeEnvironment.getApplication();
        }

        public Context getActivityAppContext() {
            return RuntimeEnvironment.getApplication();
        }

        public PackageManager getAppPackageManager() {
            return RuntimeEnvironment.getApplication().getPackageManager();
        }
    }

    /**
     * Reads the boolean the manager keeps under the product id, with false when nothing was ever
     * written.
     */
    private static boolean ownsProVersion() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("InAppPurchasePreferences", Context.MODE_PRIVATE)
                .getBoolean(PRO_VERSION, false);
    }

    @Test
    public void storePurchasesAreRefusedAsUnpaid() {
        Shop shop = new Shop();
        InAppPurchaseManager manager = new InAppPurchaseManager(shop);
        // A set-up Activity is passed because purchaseProduct takes one, while the outcome is
        // reported through the Shop's callbacks.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        manager.purchaseProduct(activity, "com.prodigysports.footyprodigy.4nrg");
        manager.purchaseProduct(activity, PRO_VERSION);

        assertEquals("[com.prodigysports.footyprodigy.4nrg false]", shop.consumable.toString());
        assertEquals("[" + PRO_VERSION + " false]", shop.nonConsumable.toString());
        assertFalse(ownsProVersion());
        // A result that is not the store's, such as the shop's confirmation screen, is left alone.
        assertFalse(manager.getInAppHelper().handleActivityResult(100, 1, null));
    }

    @Test
    public void aPaidNonConsumableIsKeptAsOwned() {
        Shop shop = new Shop();
        // setPaid runs before purchaseProduct, so the store sees the product as paid when the
        // purchase is made.
        BillingStore.setPaid(PRO_VERSION);

        new InAppPurchaseManager(shop).purchaseProduct(Robolectric.buildActivity(Activity.class).setup().get(), PRO_VERSION);

        assertEquals("[" + PRO_VERSION + " true]", shop.nonConsumable.toString());
        assertTrue(ownsProVersion());
    }
}
