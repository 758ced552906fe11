package authapi;

import android.util.Base64;

import app.auth.model.AuthToken;
import auth.AuthException;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the hosted sign-in service (the Auth0 tenant the SDK talks to), kept in this
 * process. It holds one account and its single-sign-on session, issues signed JWT access and ID
 * tokens and refresh tokens, renews and revokes them, and answers the user-info request. The
 * access token and the user info carry the app_metadata claim (member_user_id, sso_expire,
 * common_content_uri) under the tenant's claim key (claimNamespace).
 */
public final class SignInService {

    static final long ACCESS_TOKEN_SECONDS = 24 * 60 * 60;
    static final long SSO_SESSION_MILLIS = 30L * 24 * 60 * 60 * 1000;
    /** sso_expire reads "expiring" once less than this is left of the SSO session. */
    static final long SSO_EXPIRING_MILLIS = 24L * 60 * 60 * 1000;

    /** The tenant's setting: the key of the app_metadata claim, as the app reads it. */
    public static String claimNamespace = "https://club.panasonic.jp/userinfo/app_metadata";

    private static final Map<String, SignInService> SERVICES = new HashMap<>();

    private final String domain;
    private final byte[] key = new byte[32];
    private final Map<String, String[]> refreshTokens = new HashMap<>();
    private String memberUserId;
    private long ssoSessionEnd;

    private SignInService(String domain) {
        this.domain = domain;
        new SecureRandom().nextBytes(key);
    }

    /** One service per sign-in domain, shared by every client of this process. */
    public static synchronized SignInService forDomain(String domain) {
        SignInService service = SERVICES.get(domain);
        if (service == null) {
            service = new SignInService(domain);
            SERVICES.put(domain, service);
        }
        return service;
    }

    /** Completes a web login: opens the SSO session if none is open and issues tokens. */
    public synchronized AuthToken login(String clientId, String audience, String scope) {
        long now = System.currentTimeMillis();
        if (memberUserId == null) {
            memberUserId = UUID.randomUUID().toString().replace("-", "");
        }
        if (ssoSessionEnd <= now) {
            ssoSessionEnd = now + SSO_SESSION_MILLIS;
        }
        String refreshToken = null;
        if (scope != null && scope.contains("offline_access")) {
            refreshToken = UUID.randomUUID().toString();
            refreshTokens.put(refreshToken, new String[] {clientId, audience, scope});
        }
        return issue(clientId, audience, scope, refreshToken);
    }

    /** Ends the SSO session; tokens already issued stay valid until they expire or are revoked. */
    public synchronized void logout() {
        ssoSessionEnd = 0;
    }

    public synchronized AuthToken renew(String refreshToken) throws AuthException {
        String[] grant = refreshToken == null ? null : refreshTokens.get(refreshToken);
        if (grant == null) {
            throw new AuthException("invalid_grant", "Unknown or invalid refresh token.");
        }
        return issue(grant[0], grant[1], grant[2], null);
    }

    public synchronized void revoke(String token) {
        refreshTokens.remove(token);
    }

    /** The claims of a valid access token, as the user-info endpoint answers them. */
    public synchronized JSONObject userInfo(String accessToken) throws AuthException {
        JSONObject claims = verify(accessToken);
        if (claims == null || claims.optLong("exp") * 1000 <= System.currentTimeMillis()) {
            throw new AuthException("unauthorized", "Invalid or expired access token.");
        }
        try {
            claims.put(claimNamespace, appMetadata(System.currentTimeMillis()));
        } catch (JSONException e) {
            throw new AuthException("server_error", e.getMessage());
        }
        // The answer holds the access token's own claims (iss, aud, iat, exp, scope), which
        // Auth0's user-info endpoint does not return.
        return claims;
    }

    private AuthToken issue(String clientId, String audience, String scope, String refreshToken) {
        long now = System.currentTimeMillis();
        long exp = now / 1000 + ACCESS_TOKEN_SECONDS;
        try {
            JSONObject access = new JSONObject()
                    .put("iss", "https://" + domain + "/")
                    .put("sub", memberUserId)
                    .put("aud", new JSONArray().put(audience).put("https://" + domain + "/userinfo"))
                    .put("azp", clientId)
                    .put("iat", now / 1000)
                    .put("exp", exp)
                    .put("scope", scope)
                    .put(claimNamespace, appMetadata(now));
            JSONObject id = new JSONObject()
                    .put("iss", "https://" + domain + "/")
                    .put("sub", memberUserId)
                    .put("aud", clientId)
                    .put("iat", now / 1000)
                    .put("exp", exp);
            return new AuthToken(sign(id), sign(access), "Bearer", refreshToken,
                    new Date(exp * 1000), scope);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject appMetadata(long now) throws JSONException {
        long left = ssoSessionEnd - now;
        return new JSONObject()
                .put("member_user_id", memberUserId)
                .put("sso_expire", left < SSO_EXPIRING_MILLIS ? "expiring" : "valid")
                .put("common_content_uri", "https://" + domain);
    }

    private String sign(JSONObject payload) {
        String head = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = encode(payload.toString().getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + encode(mac(head + "." + body));
    }

    private JSONObject verify(String jwt) {
        String[] parts = jwt == null ? new String[0] : jwt.split("\\.");
        if (parts.length != 3 || !encode(mac(parts[0] + "." + parts[1])).equals(parts[2])) {
            return null;
        }
        try {
            return new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    private byte[] mac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
