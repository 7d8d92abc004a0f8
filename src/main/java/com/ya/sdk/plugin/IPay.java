/*
 * Declares the payment plugin contract, type 2, for paying an order, querying products with a
 * string map, and an offset call.
 */
package com.ya.sdk.plugin;

import com.ya.sdk.verify.YaOrder;

import java.util.Map;

public interface IPay extends IPlugin {
	int PLUGIN_TYPE = 2;
	void pay(YaOrder order);
	void queryProduct(Map<String, String> map);
	void offset();
}
