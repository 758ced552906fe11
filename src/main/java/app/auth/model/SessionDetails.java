/*
 * Carries a session's account, key, location, history and free-form maps, and is Serializable
 * through java.io. The constructor stores every argument as given, including the list and map
 * references, so changes the caller makes later show through the fields. Java serialization of an
 * instance also needs the list and map contents to be serializable. getExtras is the only
 * accessor, and it hands out a copy rather than the stored map.
 */
package app.auth.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionDetails implements Serializable {

    private final boolean active;

    @Nullable private final String accountNumber;
    @Nullable private final String sessionKey;
    @Nullable private final String address;
    @Nullable private final String zipCode;
    @Nullable private final String city;
    @Nullable private final String region;
    @Nullable private final String country;
    @Nullable private final List<Object> history;
    @Nullable private final Map<String, Object> extras;
    @Nullable private final Map<String, Object> metadata;
    @Nullable private final Map<String, Object> preferences;
    @Nullable private final Date createdAt;

    /**
     * The parameter order differs from the field order: active sits between city and region, and
     * country comes last. Positional calls must follow this signature.
     */
    public SessionDetails(@Nullable String accountNumber, @Nullable String sessionKey, @Nullable String address,
                          @Nullable String zipCode, @Nullable String city, boolean active, @Nullable String region,
                          @Nullable Date createdAt, @Nullable List<Object> history,
                          @Nullable Map<String, Object> extras, @Nullable Map<String, Object> metadata,
                          @Nullable Map<String, Object> preferences, @Nullable String country) {
        this.accountNumber = accountNumber;
        this.sessionKey = sessionKey;
        this.address = address;
        this.zipCode = zipCode;
        this.city = city;
        this.active = active;
        this.region = region;
        this.country = country;
        this.metadata = metadata;
        this.preferences = preferences;
        this.createdAt = createdAt;
        this.history = history;
        this.extras = extras;
    }

    @NonNull
    public Map<String, Object> getExtras() {
        // Returns a new HashMap, so callers cannot alter the stored extras through it. The copy is
        // shallow, so its values are still shared. When extras is null, the result is the
        // immutable empty map, which throws on any attempt to modify it.
        return extras != null ? new HashMap<>(extras) : Collections.<String, Object>emptyMap();
    }
}
