/*
 * Declares a second analytics plugin contract with the same type value 5, with hooks for custom
 * event maps, purchase and login start and completion, submitted user data, tutorial steps,
 * registration and init start.
 */
package com.ya.sdk.plugin;

import com.ya.sdk.UserExtraData;
import com.ya.sdk.verify.YaOrder;

import java.util.Map;

public interface IAnalyticsBack extends IPlugin {
	int TYPE = 5;

	void onCustomEvent(String key,Map<String, Object> valueMap);
	void onPurchase(YaOrder order);
	void onPurchaseBegin(YaOrder order);
	void onLogin();
	void onLoginBegin();
	void onSubmitData(UserExtraData userExtraData);
	void onCompleteTutorial(int stepNumber, String stepName);
	void onRegister(int methodId);
	void onInitBegin();
}
