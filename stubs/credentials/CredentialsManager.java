/*
 * Holds no tokens itself: every check and read goes to the storage, and a renewal completes,
 * saving its result, before getCredentials returns.
 */
package credentials;

import android.content.Context;
import android.text.TextUtils;

import app.auth.model.AuthToken;
import auth.AuthException;
import authapi.AuthClient;
import callback.ApiCallback;

import java.util.Date;

/**
 * Stand-in for the hosted sign-in SDK (Auth0 Android): the stored-credentials manager
 * (SecureCredentialsManager). Keeps the last tokens and renews an expired access token with the
 * refresh token.
 */
public class CredentialsManager {

    private static final String[] KEYS = {"id_token", "access_token", "token_type",
            "refresh_token", "expires_at", "scope"};

    private final AuthClient client;
    private final CredentialsStorage storage;

    /**
     * The context is ignored in this stub, so tokens sit in the storage unencrypted; the SDK's
     * SecureCredentialsManager uses it to encrypt them with a key from the Android KeyStore.
     */
    public CredentialsManager(Context context, AuthClient client, CredentialsStorage storage) {
        this.client = client;
        this.storage = storage;
    }

    public void saveCredentials(AuthToken token) throws TokenException {
        if ((TextUtils.isEmpty(token.getAccessToken()) && TextUtils.isEmpty(token.getIdToken()))
                || token.getExpiresAt() == null) {
            throw new TokenException("Credentials must have a valid date of expiration and a valid"
                    + " access_token or id_token value.");
        }
        storage.store(KEYS[0], token.getIdToken());
        storage.store(KEYS[1], token.getAccessToken());
        storage.store(KEYS[2], token.getTokenType());
        storage.store(KEYS[3], token.getRefreshToken());
        storage.store(KEYS[4], String.valueOf(token.getExpiresAt().getTime()));
        storage.store(KEYS[5], token.getScope());
    }

    public boolean hasValidCredentials() {
        String expiresAt = storage.retrieve(KEYS[4]);
        if (expiresAt == null || (storage.retrieve(KEYS[1]) == null && storage.retrieve(KEYS[0]) == null)) {
            return false;
        }
        return Long.parseLong(expiresAt) > System.currentTimeMillis() || storage.retrieve(KEYS[3]) != null;
    }

    public void getCredentials(ApiCallback<AuthToken, TokenException> callback) {
        if (!hasValidCredentials()) {
            callback.onFailure(new TokenException("No Credentials were previously set."));
            return;
        }
        final String refreshToken = storage.retrieve(KEYS[3]);
        if (Long.parseLong(storage.retrieve(KEYS[4])) > System.currentTimeMillis()) {
            callback.onSuccess(new AuthToken(storage.retrieve(KEYS[0]), storage.retrieve(KEYS[1]),
                    storage.retrieve(KEYS[2]), refreshToken,
                    new Date(Long.parseLong(storage.retrieve(KEYS[4]))), storage.retrieve(KEYS[5])));
            return;
        }
        client.renewAuth(refreshToken).start(new ApiCallback<AuthToken, AuthException>() {
            @Override
            public void onSuccess(AuthToken fresh) {
                AuthToken kept = new AuthToken(fresh.getIdToken(), fresh.getAccessToken(),
                        fresh.getTokenType(),
                        fresh.getRefreshToken() != null ? fresh.getRefreshToken() : refreshToken,
                        fresh.getExpiresAt(), fresh.getScope());
                try {
                    saveCredentials(kept);
                } catch (TokenException e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(kept);
            }

            @Override
            public void onFailure(AuthException error) {
                callback.onFailure(new TokenException("An error occurred while trying to use the"
                        + " Refresh Token to renew the Credentials.", error));
            }
        });
    }

    public void clearCredentials() {
        for (String key : KEYS) {
            storage.remove(key);
        }
    }
}
