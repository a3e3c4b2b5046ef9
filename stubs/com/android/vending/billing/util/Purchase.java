/*
 * Stand-in for the Play billing helper's purchase: the SKU bought and its developer payload.
 */
package com.android.vending.billing.util;

public class Purchase {
	private String mSku;
	private String mDeveloperPayload;

	Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
