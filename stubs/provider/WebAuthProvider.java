package provider;

import android.content.Context;

import account.AuthBuilder;
import authapi.SignInService;

/**
 * Stand-in for the hosted sign-in SDK (Auth0 Android): the web login and logout (WebAuthProvider).
 * Where the SDK opens the sign-in page in a browser, this completes against the in-process
 * SignInService and reports to the callback before start() returns.
 */
public class WebAuthProvider {

    public static Builder login(AuthBuilder account) {
        return new Builder(account);
    }

    public static LogoutBuilder logout(AuthBuilder account) {
        return new LogoutBuilder(account);
    }

    public static class Builder {
        private final AuthBuilder account;
        private String scope = "openid profile email";
        private String audience;

        Builder(AuthBuilder account) {
            this.account = account;
        }

        public Builder withScheme(String scheme) {
            // The stand-in answers in-process, so no callback address is built from the scheme.
            return this;
        }

        public Builder withScope(String scope) {
            this.scope = scope;
            return this;
        }

        public Builder withAudience(String audience) {
            this.audience = audience;
            return this;
        }

        public void start(Context context, LoginCallback callback) {
            // This stub calls only onSuccess, before start returns; Auth0 reports a failed or
            // cancelled login through onFailure instead.
            callback.onSuccess(SignInService.forDomain(account.getDomain())
                    .login(account.getClientId(), audience, scope));
        }
    }

    public static class LogoutBuilder {
        private final AuthBuilder account;

        LogoutBuilder(AuthBuilder account) {
            this.account = account;
        }

        public LogoutBuilder withScheme(String scheme) {
            // The stand-in answers in-process, so no callback address is built from the scheme.
            return this;
        }

        public void start(Context context, LogoutCallback callback) {
            SignInService.forDomain(account.getDomain()).logout();
            callback.onSuccess(null);
        }
    }
}
