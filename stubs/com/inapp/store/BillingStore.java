/*
 * Stand-in for the app store's in-app billing service, which InAppPurchaseManager talks to. It
 * lists no products and takes no payment: every purchase comes back unpaid, unless a test's own
 * call to setPaid has said that the next purchase of that product is paid.
 */
package com.inapp.store;

import android.content.Intent;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingStore {

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String PRODUCT_ID = "PRODUCT_ID";
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;

    private static final Set<String> paidProducts = new HashSet<String>();

    /** The price text of each listed product, by identifier. No product is listed. */
    public static Map<String, String> getPrices(List<String> productIds) {
        return Collections.emptyMap();
    }

    /**
     * Runs the purchase of one product and returns the data the store's purchase screen finishes
     * with: the product and RESPONSE_OK when it was paid, otherwise RESPONSE_USER_CANCELED.
     */
    public static Intent purchase(String productId) {
        int response = paidProducts.remove(productId) ? RESPONSE_OK : RESPONSE_USER_CANCELED;
        return new Intent().putExtra(PRODUCT_ID, productId).putExtra(RESPONSE_CODE, response);
    }

    /** For tests only: the next purchase of productId is paid. */
    public static void setPaid(String productId) {
        paidProducts.add(productId);
    }
}
