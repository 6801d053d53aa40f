// Stand-in for the in-app billing helper's result. No billing service is contacted.
package com.daltanor.billing.util;

public class IabResult {
	int response;
	String message;

	IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}
