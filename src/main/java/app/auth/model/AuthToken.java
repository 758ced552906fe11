/*
 * Holds the fields of a token response, with each field tied to its JSON key through Gson's
 * SerializedName, and keeps the two forms of expiry in step when an instance is built. The public
 * constructor takes an absolute expiry and passes a null expiresIn to the private one. The private
 * constructor fills in whichever of expiresAt or expiresIn is missing from the other, reading the
 * clock only through currentTimeMillis(). The getters return the stored values as they are.
 */
package app.auth.model;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class AuthToken {

    @SerializedName("id_token")
    private final String idToken;

    @SerializedName("access_token")
    private final String accessToken;

    @SerializedName("token_type")
    private final String tokenType;

    @SerializedName("refresh_token")
    private final String refreshToken;

    @SerializedName("expires_in")
    private Long expiresIn;

    @SerializedName("scope")
    private final String scope;

    @SerializedName("expires_at")
    private Date expiresAt;

    public AuthToken(@Nullable String idToken, @Nullable String accessToken, @Nullable String tokenType,
                     @Nullable String refreshToken, @Nullable Date expiresAt, @Nullable String scope) {
        this(idToken, accessToken, tokenType, refreshToken, null, expiresAt, scope);
    }

    private AuthToken(@Nullable String idToken, @Nullable String accessToken, @Nullable String tokenType,
                      @Nullable String refreshToken, @Nullable Long expiresIn, @Nullable Date expiresAt,
                      @Nullable String scope) {
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
        this.scope = scope;
        this.expiresAt = expiresAt;
        if ((this.expiresAt == null) && (expiresIn != null)) {
            // expiresIn is in seconds and is unboxed to a long before the multiply. For example,
            // expiresIn 3600 with the clock at 1,000,000 ms gives an expiresAt of 4,600,000 ms.
            this.expiresAt = new Date(currentTimeMillis() + expiresIn * 1000);
        }
        if ((expiresIn == null) && (expiresAt != null)) {
            // The public constructor always lands in this branch when given a date. Integer
            // division truncates, so an expiresAt of 4,600,999 ms at a clock of 1,000,000 ms
            // yields 3600. A date already in the past yields a negative value.
            this.expiresIn = (expiresAt.getTime() - currentTimeMillis()) / 1000;
        }
    }

    @Nullable public String getAccessToken() {
        return accessToken;
    }

    /**
     * Both expiry derivations read the time only through this method, so overriding it gives them
     * a fixed clock.
     */
    @VisibleForTesting
    long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Nullable public Date getExpiresAt() {
        return expiresAt;
    }

    @Nullable public Long getExpiresIn() {
        return expiresIn;
    }

    @Nullable public String getIdToken() {
        return idToken;
    }

    @Nullable public String getRefreshToken() {
        return refreshToken;
    }

    @Nullable public String getScope() {
        return scope;
    }

    @Nullable public String getTokenType() {
        return tokenType;
    }
}
