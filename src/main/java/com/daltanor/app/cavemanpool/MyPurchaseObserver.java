package com.daltanor.app.cavemanpool;

import android.app.Activity;
import android.os.Handler;

import com.daltanor.billing.BillingService;
import com.daltanor.billing.Consts;
import com.daltanor.billing.PurchaseObserver;

public class  MyPurchaseObserver extends PurchaseObserver {
	
	/**
	 * Product id matched against every state change; reports for any other item id are ignored.
	 */
	String myItem = "com.daltanor.items.cavemanupgrade";
	/**
	 * Constructor
	 *
	 * @param activity The activity associated with the observer.
	 * @param handler The Handler used to post
	 *     messages back to the UI thread.
	 */
	MyPurchaseObserver(Activity activity, Handler handler) {		
		super(activity, handler);
	}

	/**
	 * This is the callback that is invoked when Android Market reports to
	 * the application whether in-app billing is supported.
	 */
	@Override
	public void onBillingSupported(boolean supported) {
		MyApp.billing_supported = true;
	}

	/**
	 * This is the callback that is invoked when Android Market reports a
	 * state change for a purchased in-app item.
	 */
	@Override
	public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload) {
		if(myItem.equals(itemId)){
			// Both branches raise do_upgrade_save, so the renderer persists the new upgrade state
			// whichever way it changed.
			if(purchaseState==Consts.PurchaseState.PURCHASED){
				MyApp.billing_upgrade_purchased = true;
				MyRenderer.do_upgrade_save = true;
			}else{
				// Any state other than PURCHASED clears the upgrade, so a later non-purchased
				// report for this item revokes an earlier purchase.
				MyApp.billing_upgrade_purchased = false;
				MyRenderer.do_upgrade_save = true;
			}
		}
	}

	/**
	 * This is the callback that is invoked when Android Market responds to
	 * a request purchase in-app item request.
	 */
	@Override
	public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode) {
	}

	/**
	 * This is the callback that is invoked when Android Market responds to
	 * a restore transactions request.
	 */
	@Override
	public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode) {

    }
	
}
