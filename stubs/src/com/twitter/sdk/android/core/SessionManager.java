package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's SessionManager: holds the active TwitterSession in memory (set by
 * TwitterAuthClient after a successful sign-in, cleared on logout).
 */
public class SessionManager {
    private TwitterSession activeSession;

    public synchronized TwitterSession getActiveSession() {
        return activeSession;
    }

    public synchronized void setActiveSession(TwitterSession session) {
        activeSession = session;
    }

    public synchronized void clearActiveSession() {
        activeSession = null;
    }
}
