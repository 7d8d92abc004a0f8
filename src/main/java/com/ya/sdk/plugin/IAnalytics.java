/*
 * Declares the analytics plugin contract, tagged as plugin type 5, for custom events, purchases,
 * logins and attribution requests.
 */
package com.ya.sdk.plugin;

import com.ya.sdk.verify.YaOrder;

public interface IAnalytics extends IPlugin {
	int PLUGIN_TYPE = 5;
	

	void onCustomEvent(String eventName, String eventData);
	void onPurchase(YaOrder order);
	void onLogin();
	void getAttribution();
}
