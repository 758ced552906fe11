/*
 * Checks how QrCodeResultParser classifies scanned text. A device URL with h, s and w parameters
 * parses as V2 and exposes its product and manufacture numbers. An upper-case regional URL with
 * v=1 parses as V1. A foreign host, or a members URL lacking h and w, parses as Other.
 */
package qrcode;

import static org.junit.Assert.assertEquals;

import com.zennolor.onboardingmanager.model.OMQRCodeData;
import com.zennolor.onboardingmanager.model.OMQRCodeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeResultParserTest {

    @Test
    public void tellsDeviceCodesFromForeignOnes() {
        // Product and manufacture numbers come from the h and s parameters, CS-AB12 and 1234567.
        OMQRCodeData v2 = QrCodeResultParser.INSTANCE.parse(
                "MODEL X\nhttps://members.example/setup?v=2&h=CS-AB12&s=1234567&w=AAECAwQFBgcICQoLDA0ODw");
        assertEquals(OMQRCodeType.V2, v2.getType());
        assertEquals("CS-AB12", v2.getProductNo());
        assertEquals("1234567", v2.getManufactureNo());

        assertEquals(OMQRCodeType.V1,
                QrCodeResultParser.INSTANCE.parse("HTTP://REGIONAL.EXAMPLE/?v=1&h=CS-AB12&s=1234567").getType());
        // Same parameters as a valid code, but the host differs, so the type is Other.
        assertEquals(OMQRCodeType.Other,
                QrCodeResultParser.INSTANCE.parse("https://other.example/?v=2&h=CS-AB12&s=1234567&w=AAEC").getType());
        // The right host but no h or w parameter still gives Other.
        assertEquals(OMQRCodeType.Other,
                QrCodeResultParser.INSTANCE.parse("https://members.example/?v=2&s=1234567").getType());
    }
}
