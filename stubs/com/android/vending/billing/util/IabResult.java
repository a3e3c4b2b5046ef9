/*
 * Stand-in for the Play billing helper's result: a response code and its message.
 */
package com.android.vending.billing.util;

public class IabResult {
	private int mResponse;
	private String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// The real class adds the response description; here the message stays as given.
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return mMessage;
	}
}
