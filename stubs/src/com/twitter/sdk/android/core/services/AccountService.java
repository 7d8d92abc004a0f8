/*
 * Answers verify-credentials from the in-memory active session instead of sending an HTTP request,
 * unlike Twitter Kit's Retrofit-backed service; request() only builds the URL that would be
 * requested.
 */
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stand-in for Twitter Kit's AccountService: verifyCredentials gives a Call that answers from the
 * active session without a network: a successful Response carrying the session's user, or an
 * HTTP 401 response when no one is signed in. enqueue delivers the answer posted on the main
 * looper.
 */
public class AccountService {
    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        return new VerifyCredentialsCall(includeEntities, skipStatus, includeEmail);
    }

    private static class VerifyCredentialsCall implements Call<User> {
        private final Boolean includeEntities;
        private final Boolean skipStatus;
        private final Boolean includeEmail;
        private boolean executed;
        private volatile boolean canceled;

        VerifyCredentialsCall(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
            this.includeEntities = includeEntities;
            this.skipStatus = skipStatus;
            this.includeEmail = includeEmail;
        }

        private synchronized void markExecuted() {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }

        /**
         * The three flags never reach this answer and only appear in request()'s URL, whereas the
         * real service sends them to the server as query parameters.
         */
        private Response<User> answer() throws IOException {
            if (canceled) {
                throw new IOException("Canceled");
            }
            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            if (session == null) {
                return Response.error(401, ResponseBody.create(MediaType.parse("application/json"),
                        "{\"errors\":[{\"code\":215,\"message\":\"Bad Authentication data.\"}]}"));
            }
            return Response.success(new User(session.getUserId(), session.getUserName()));
        }

        @Override
        public Response<User> execute() throws IOException {
            markExecuted();
            return answer();
        }

        @Override
        public void enqueue(final Callback<User> callback) {
            markExecuted();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Response<User> response;
                    try {
                        response = answer();
                    } catch (IOException e) {
                        callback.onFailure(VerifyCredentialsCall.this, e);
                        return;
                    }
                    callback.onResponse(VerifyCredentialsCall.this, response);
                }
            });
        }

        @Override
        public synchronized boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<User> clone() {
            return new VerifyCredentialsCall(includeEntities, skipStatus, includeEmail);
        }

        @Override
        public Request request() {
            StringBuilder url = new StringBuilder("https://api.twitter.com/1.1/account/verify_credentials.json?");
            url.append("include_entities=").append(includeEntities);
            url.append("&skip_status=").append(skipStatus);
            url.append("&include_email=").append(includeEmail);
            return new Request.Builder().url(url.toString()).build();
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
