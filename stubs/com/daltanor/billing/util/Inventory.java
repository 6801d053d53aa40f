// Stand-in for the in-app billing helper's inventory. No billing service is contacted.
package com.daltanor.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	void add_purchase(Purchase p) {
		purchases.put(p.getSku(), p);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}
}
