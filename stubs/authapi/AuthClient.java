package authapi;

import account.AuthBuilder;
import app.auth.model.AuthToken;
import app.auth.model.SessionDetails;

import com.google.gson.Gson;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the hosted sign-in SDK (Auth0 Android): the authentication API client
 * (AuthenticationAPIClient), answered by the in-process SignInService.
 */
public class AuthClient {

    private final SignInService service;

    public AuthClient(AuthBuilder account) {
        this.service = SignInService.forDomain(account.getDomain());
    }

    /** The user profile for an access token (user info); its claims are the profile's extras. */
    @SuppressWarnings("unchecked")
    public AuthRequest<SessionDetails> profileRequest(String accessToken) {
        return new AuthRequest<>(() -> {
            JSONObject info = service.userInfo(accessToken);
            // Parsed with Gson, as the SDK does, so a nested claim comes back as a LinkedTreeMap.
            Map<String, Object> extras = new Gson().fromJson(info.toString(), Map.class);
            return new SessionDetails(info.optString("sub"), null, null, null, null, true, null,
                    new Date(info.optLong("iat") * 1000), null, extras, null, null, null);
        });
    }

    /** Revokes a refresh token. */
    public AuthRequest<Void> tokenRequest(String refreshToken) {
        return new AuthRequest<>(() -> {
            service.revoke(refreshToken);
            return null;
        });
    }

    /** New tokens for a refresh token. */
    public AuthRequest<AuthToken> renewAuth(String refreshToken) {
        return new AuthRequest<>(() -> service.renew(refreshToken));
    }
}
