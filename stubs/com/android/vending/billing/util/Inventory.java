/*
 * Stand-in for the Play billing helper's inventory: the purchases owned, by SKU.
 */
package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	void addPurchase(Purchase purchase) {
		mPurchases.put(purchase.getSku(), purchase);
	}

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
}
