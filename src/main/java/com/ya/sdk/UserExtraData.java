package com.ya.sdk;

/**
 * Role data handed to analytics plugins (IAnalyticsBack.onSubmitData).
 */
public class UserExtraData {
}
