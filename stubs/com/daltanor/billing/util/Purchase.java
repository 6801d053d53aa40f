// Stand-in for the in-app billing helper's purchase. No billing service is contacted.
package com.daltanor.billing.util;

public class Purchase {
	String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
