package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

/**
 * Stand-in for Twitter Kit's TwitterApiClient: gives the account service.
 */
public class TwitterApiClient {
    public AccountService getAccountService() {
        return new AccountService();
    }
}
