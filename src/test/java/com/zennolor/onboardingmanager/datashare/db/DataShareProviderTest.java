/*
 * Checks that the onboarding content provider shares Wi-Fi networks only with callers on the white
 * list. partnerApp fakes an installed, signed partner package and makes Binder report its uid as
 * the caller. whiteListedPartner also puts that package with its certificate's SHA-256 on the
 * list. One test expects a SecurityException without the entry. The other inserts a network and
 * reads it back with the entry in place.
 */
package com.zennolor.onboardingmanager.datashare.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.database.Cursor;
import android.net.Uri;

import com.zennolor.onboardingmanager.datashare.model.WhiteList;

import datasource.WhiteListDataSource;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowSigningInfo;

import testsupport.AccessPointHost;
import testsupport.AndroidKeyStoreHost;

@RunWith(RobolectricTestRunner.class)
public class DataShareProviderTest {

    /**
     * The provider URI, public because WifiBleSetupTest queries it too.
     */
    public static final Uri NETWORKS = Uri.parse("content://com.zennolor.SmartRAC.onboardingprovider/wifi_network");
    /**
     * Fixed bytes used as the partner's signing certificate; the white-list hash is computed from
     * the same bytes.
     */
    private static final byte[] PARTNER_CERTIFICATE = "partner certificate".getBytes(StandardCharsets.UTF_8);

    /** The partner app com.partner.app, installed and signed, calling in through the host. */
    private static ContentResolver partnerApp() throws ReflectiveOperationException {
        AccessPointHost.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.partner.app";
        partner.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(partner.signingInfo)).setSignatures(new Signature[] {new Signature(PARTNER_CERTIFICATE)});
        shadowOf(app.getPackageManager()).installPackage(partner);
        // Maps uid 10123 to the package name, so a caller seen only by uid resolves to the
        // partner.
        shadowOf(app.getPackageManager()).setNameForUid(10123, "com.partner.app");
        // Every later provider call in this test appears to come from uid 10123.
        ShadowBinder.setCallingUid(10123);
        return app.getContentResolver();
    }

    /** The partner app on the white list (its certificate's SHA-256); callers empty the list after. */
    public static ContentResolver whiteListedPartner() throws ReflectiveOperationException, NoSuchAlgorithmException {
        // Hashes the certificate bytes with SHA-256 and writes them as lowercase hex.
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(PARTNER_CERTIFICATE));
        // Replaces the whole white list with this single entry.
        WhiteListDataSource.Companion.setEntries(List.of(new WhiteList("com.partner.app", hash)));
        return partnerApp();
    }

    @Test
    public void partnerOffTheWhiteListIsRefused() throws Exception {
        ContentResolver partner = partnerApp();

        // Without a white-list entry, even a plain query is refused.
        assertThrows(SecurityException.class, () -> partner.query(NETWORKS, null, null, null, null));
    }

    @Test
    public void partnerOnTheWhiteListGetsTheSharedNetworks() throws Exception {
        // The key store is installed before the insert, which runs under the white-listed partner.
        AndroidKeyStoreHost.install();
        try {
            ContentResolver partner = whiteListedPartner();
            ContentValues network = new ContentValues();
            network.put("ssid", "PartnerAP");
            network.put("key", "partner-pass");
            network.put("frequency", "2.4");
            network.put("encryption", "WPA");
            partner.insert(NETWORKS, network);

            try (Cursor shared = partner.query(NETWORKS, null, null, null, null)) {
                assertTrue(shared.moveToFirst());
                assertEquals("PartnerAP", shared.getString(shared.getColumnIndexOrThrow("ssid")));
                assertEquals("partner-pass", shared.getString(shared.getColumnIndexOrThrow("key")));
            }
        } finally {
            // Empties the white list even if an assertion failed, so the refusal test still sees
            // no entry.
            WhiteListDataSource.Companion.setEntries(Collections.emptyList());
        }
    }
}
