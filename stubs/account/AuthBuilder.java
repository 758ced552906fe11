package account;

import android.content.Context;

/**
 * Stand-in for the hosted sign-in SDK (Auth0 Android): the account settings (Auth0). Reads the
 * client id and the sign-in domain from the string resources "auth0_client_id" and
 * "auth0_domain"; without a domain the sign-in stand-in answers as "localhost".
 */
public class AuthBuilder {

    private final String clientId;
    private final String domain;
    private boolean oidcConformant;

    public AuthBuilder(Context context) {
        this.clientId = readString(context, "auth0_client_id", "");
        this.domain = readString(context, "auth0_domain", "localhost");
    }

    private static String readString(Context context, String name, String fallback) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // A missing resource gives the fallback here, whereas the SDK's Auth0(Context) throws
        // instead.
        return id == 0 ? fallback : context.getString(id);
    }

    public void setOidcConformant(boolean oidcConformant) {
        this.oidcConformant = oidcConformant;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDomain() {
        return domain;
    }
}
