/*
 * Stand-in for the Play billing helper: the store is not rebuilt here. It answers unpaid: no
 * purchase is owned and every purchase flow fails, unless a test's own call sets storePaid.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Map;

public class IabHelper {
	static final int RESULT_OK = 0, RESULT_ERROR = 6;

	/** Off by default; only a test's own call sets it. Then the store accepts purchases. */
	public static boolean storePaid = false;

	private Context mContext;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	/**
	 * The key is ignored here; the real helper checks purchase signatures with it.
	 */
	public IabHelper(Context context, String base64PublicKey) {
		mContext = context.getApplicationContext();
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(RESULT_OK, "Configuration réussie."));
	}

	public boolean subscriptionsSupported() {
		return true;
	}

	/** The purchases that the store accepted are kept on the device, by SKU with their payload. */
	private SharedPreferences owned() {
		return mContext.getSharedPreferences("iab_store", Context.MODE_PRIVATE);
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		for(Map.Entry<String, ?> owned : owned().getAll().entrySet()) {
			inventory.addPurchase(new Purchase(owned.getKey(), (String) owned.getValue()));
		}
		listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventaire lu."), inventory);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// The listener is called at once, unlike the real flow, which answers later through
		// handleActivityResult.
		if(!storePaid) {
			listener.onIabPurchaseFinished(new IabResult(RESULT_ERROR, "Achat refusé par le magasin."), null);
			return;
		}
		owned().edit().putString(sku, extraData).commit();
		listener.onIabPurchaseFinished(new IabResult(RESULT_OK, "Achat réussi."), new Purchase(sku, extraData));
	}

	/** Each flow ends before launchPurchaseFlow returns, so no result is ever waited for. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		mContext = null;
	}
}
