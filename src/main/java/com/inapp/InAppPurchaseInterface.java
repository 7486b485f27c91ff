/*
 * Callbacks that InAppPurchaseManager makes to its screen to report store loading, price updates
 * and purchase outcomes, plus the context and package manager it asks the screen for.
 */
package com.inapp;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The screen that drives an InAppPurchaseManager. The store flow is loadStore, then
 * finishLoadingStore, then requestAllProductData, then finishUpdatingProductsData; each purchase
 * ends in one of the finishedPurchase calls.
 */
public interface InAppPurchaseInterface {

    void finishLoadingStore();

    void finishUpdatingProductsData();

    /**
     * isSuccess is true only when the store reported the purchase as paid.
     */
    void finishedPurchaseConsumableProduct(String identifier, boolean isSuccess);

    void finishedPurchaseNonConsumableProduct(String identifier, boolean isSuccess);

    Context getActivityContext();

    Context getActivityAppContext();

    PackageManager getAppPackageManager();
}
