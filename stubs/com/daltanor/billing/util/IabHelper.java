// Stand-in for the in-app billing helper. No billing service is contacted.
// It answers unpaid: setup succeeds, the inventory holds no purchase, and a
// purchase flow ends with a failure result and no purchase. Only a test's own
// call to setOwnedForTest(sku) marks a SKU as owned; after it the inventory
// reports that SKU and a purchase flow for it succeeds.
package com.daltanor.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
	static final int RESULT_OK = 0;
	static final int RESULT_NOT_PURCHASED = 1;

	// SKU a test has marked as owned, or null; nothing in the app sets it
	static String owned_sku = null;

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	// For tests only: mark sku as owned (null clears it).
	public static void setOwnedForTest(String sku) {
		owned_sku = sku;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful (stand-in, no billing service)."));
	}

	/**
	 * Calls back at once on the caller's thread; the library's helper queries on a background
	 * thread and throws if setup has not finished.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		if (owned_sku != null) inv.add_purchase(new Purchase(owned_sku));
		listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."), inv);
	}

	/**
	 * The listener runs before this returns; the library's helper starts a purchase activity and
	 * reports from handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		if (sku.equals(owned_sku)) {
			listener.onIabPurchaseFinished(new IabResult(RESULT_OK, "Purchase of " + sku + " successful."), new Purchase(sku));
		}
		else {
			listener.onIabPurchaseFinished(new IabResult(RESULT_NOT_PURCHASED, "Purchase of " + sku + " not made (no billing service)."), null);
		}
	}

	// The stand-in starts no purchase activity, so no activity result is its own.
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
