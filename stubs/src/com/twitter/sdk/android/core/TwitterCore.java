package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's TwitterCore: the single holder of the session manager and the API
 * client.
 */
public class TwitterCore {
    private static TwitterCore instance;

    private final SessionManager sessionManager = new SessionManager();
    private final TwitterApiClient apiClient = new TwitterApiClient();

    public static synchronized TwitterCore getInstance() {
        if (instance == null) {
            instance = new TwitterCore();
        }
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public TwitterApiClient getApiClient() {
        return apiClient;
    }
}
