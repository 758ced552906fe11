package device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;
import android.os.ParcelUuid;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the aircon's Wi-Fi adapter as the app reaches it over BLE (a device: not its
 * firmware). A GATT server on Android's Bluetooth API: it advertises the service and manufacturer
 * data the app's scan filters on, takes the app's requests on the control point and answers each
 * one in the app's framing as notifications of the status characteristic. It runs the adapter's
 * side of the authentication (its certificate, its ECDSA signature over its key-exchange value and
 * the app's nonce, the P-256 key exchange with the passkey of its QR code, the common key the app
 * wraps; the phone's side is stubs/native/custom_authentication.c), then answers the MapHttp
 * commands the app sends, AES-GCM sealed, from its own state: the routers in reach, the
 * credentials it was given, its link to the cloud and its registration. Its key and certificate
 * are in this folder; a host joins it to the app (in tests, testsupport.BleHost).
 */
public class BleAdapter extends BluetoothGattServerCallback {

    static final UUID SERVICE = UUID.fromString("0000fd49-0000-1000-8000-00805f9b34fb");
    // the app names these two byte-reversed; these are the UUIDs it ends up with
    static final UUID CONTROL_POINT = reversed("f6a4c0ba-0a86-4a28-b7a2-5f9acb766a91");
    static final UUID STATUS = reversed("4c3f8d88-cf0f-45fe-a10d-223406ea6463");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    // company id and module id of the manufacturer data (ManufacturerDataHelper)
    static final int MANUFACTURER_ID = 58;
    static final byte MODULE_ID = 0x01;
    // the scheme's fixed IV for the wrapped common key (CustomAuthenticationManager.iv)
    static final byte[] KEY_IV = Arrays.copyOf("ExampleCoBLEAKE".getBytes(StandardCharsets.US_ASCII), 16);
    static final String ENCRYPTION = "WPA2-PSK(AES)";

    public final String productNo = "CS-AB12";
    public final String serialNo = "1234567";
    public final String macAddress = "A0:B1:C2:D3:E4:F5";
    /** The routers in reach, SSID to password (all WPA2-PSK(AES)). */
    public final Map<String, String> routers = new LinkedHashMap<>();

    private final Context context;
    private final String certificate;
    private final PrivateKey key;
    private final byte[] seed = new byte[16];
    private final SecureRandom random = new SecureRandom();
    private BluetoothGattServer server;
    private BluetoothGattCharacteristic statusPoint;
    private BluetoothDevice central;
    private boolean subscribed;
    private int mtu = 23;
    private ByteArrayOutputStream request;
    private int requestId, requestMethod, requestLength;
    private KeyPair exchange;
    private byte[] commonKey;
    private String ssid, psk;
    private int conSet, sta, staCon, eqReg;
    private boolean regMode;

    /** The adapter with its own certificate (signed by intermediate CA 1). */
    public BleAdapter(Context context) throws IOException, GeneralSecurityException {
        this(context, read("stubs/device/ble-adapter-cert.pem"));
    }

    /** The adapter presenting the given certificate (PEM) for its key. */
    public BleAdapter(Context context, String certificatePem) throws IOException, GeneralSecurityException {
        this.context = context;
        certificate = certificatePem.substring(certificatePem.indexOf("-----BEGIN"));
        key = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(der(read("stubs/device/ble-adapter-private-key.pem"))));
        random.nextBytes(seed);
    }

    /** The code on the aircon's label: product and serial number, and the seed its passkey comes from. */
    public String qrCode() {
        return "https://members.example/setup?v=2&h=" + productNo + "&s=" + serialNo + "&w="
                + Base64.getUrlEncoder().withoutPadding().encodeToString(seed);
    }

    /** The adapter's hashed GUID, as registration reports it. */
    public String hashGuid() {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(seed)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Powers up: opens the GATT server with the adapter's service and advertises it. */
    public void start() {
        BluetoothManager manager = context.getSystemService(BluetoothManager.class);
        server = manager.openGattServer(context, this);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(CONTROL_POINT,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        statusPoint = new BluetoothGattCharacteristic(STATUS, BluetoothGattCharacteristic.PROPERTY_INDICATE
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        statusPoint.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(statusPoint);
        server.addService(service);
        manager.getAdapter().getBluetoothLeAdvertiser().startAdvertising(
                new AdvertiseSettings.Builder().setConnectable(true).build(),
                new AdvertiseData.Builder().addServiceUuid(new ParcelUuid(SERVICE))
                        .addManufacturerData(MANUFACTURER_ID, new byte[] {MODULE_ID}).build(),
                new AdvertiseCallback() { });
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        // each link starts unauthenticated
        central = newState == BluetoothProfile.STATE_CONNECTED ? device : null;
        subscribed = false;
        request = null;
        exchange = null;
        commonKey = null;
    }

    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu) {
        this.mtu = mtu;
    }

    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor,
                                         boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        subscribed = value[0] != 0;
        if (responseNeeded) server.sendResponse(device, requestId, 0, 0, null);
    }

    /** Request pages: the first [id, 0, method, size (2)] and data, the next [id, page] and data. */
    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic,
                                             boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        if (responseNeeded) server.sendResponse(device, requestId, 0, 0, null);
        if (value[1] == 0) {
            this.requestId = value[0];
            requestMethod = value[2];
            requestLength = ((value[3] & 0xff) << 8) | (value[4] & 0xff);
            request = new ByteArrayOutputStream();
            request.write(value, 5, value.length - 5);
        } else if (request != null) {
            request.write(value, 2, value.length - 2);
        }
        if (request != null && request.size() >= requestLength) {
            byte[] data = request.toByteArray();
            request = null;
            answer(data);
        }
    }

    /** Method 2 is sealed: IV (12), tag (16), cipher text; the answer is sealed the same way. */
    private void answer(byte[] data) {
        boolean sealed = requestMethod == 2;
        try {
            if (sealed) {
                byte[] cipherText = Arrays.copyOfRange(data, 28, data.length + 16);
                System.arraycopy(data, 12, cipherText, data.length - 28, 16);
                data = gcm(Cipher.DECRYPT_MODE, commonKey, Arrays.copyOf(data, 12), cipherText);
            }
            JSONObject request = new JSONObject(new String(data, StandardCharsets.UTF_8));
            JSONObject response;
            if ("Auth".equals(request.getString("type"))) {
                try {
                    response = authenticate(request.getString("cmd"), request.optJSONObject("param"));
                } catch (GeneralSecurityException e) {
                    response = new JSONObject().put("result", false);
                }
            } else {
                response = command(request.getString("cmd"), request.optString("body"));
            }
            byte[] out = response.toString().getBytes(StandardCharsets.UTF_8);
            if (sealed) {
                byte[] iv = new byte[12];
                random.nextBytes(iv);
                byte[] cipherText = gcm(Cipher.ENCRYPT_MODE, commonKey, iv, out);
                out = new byte[cipherText.length + 12];
                System.arraycopy(iv, 0, out, 0, 12);
                System.arraycopy(cipherText, cipherText.length - 16, out, 12, 16);
                System.arraycopy(cipherText, 0, out, 28, cipherText.length - 16);
            }
            send(out);
        } catch (GeneralSecurityException | JSONException | RuntimeException e) {
            // a request the adapter can't read (or open) goes unanswered
        }
    }

    private JSONObject authenticate(String cmd, JSONObject param) throws GeneralSecurityException, JSONException {
        JSONObject answer = new JSONObject().put("result", true);
        switch (cmd) {
            case "getCertificate":
                return answer.put("param", new JSONObject().put("cert", certificate));
            case "getSignature": {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                generator.initialize(new ECGenParameterSpec("secp256r1"));
                exchange = generator.generateKeyPair();
                byte[] wv = Arrays.copyOfRange(exchange.getPublic().getEncoded(), 27, 91);
                Signature signature = Signature.getInstance("SHA256withECDSA");
                signature.initSign(key);
                signature.update(wv);
                signature.update(Base64.getDecoder().decode(param.getString("nonce")));
                Base64.Encoder base64 = Base64.getEncoder();
                return answer.put("param", new JSONObject().put("wv", base64.encodeToString(wv))
                        .put("sign", base64.encodeToString(signature.sign())));
            }
            case "sendParameter": {
                // the app's point in the same encoding as the adapter's own (P-256)
                byte[] spki = exchange.getPublic().getEncoded();
                System.arraycopy(Base64.getDecoder().decode(param.getString("av")), 0, spki, 27, 64);
                KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
                agreement.init(exchange.getPrivate());
                agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(spki)), true);
                MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
                sha256.update(agreement.generateSecret());
                byte[] shared = Arrays.copyOf(sha256.digest(passKey()), 16);
                commonKey = gcm(Cipher.DECRYPT_MODE, shared, KEY_IV, Base64.getDecoder().decode(param.getString("kc")));
                return answer;
            }
            default:
                return new JSONObject().put("result", false);
        }
    }

    /** The passkey the app reads from the QR code: the seed's first four bytes, eight digits. */
    private byte[] passKey() {
        long number = ByteBuffer.wrap(seed, 0, 4).getInt() & 0xffffffffL;
        return String.format(Locale.ROOT, "%08d", number % 100000000L).getBytes(StandardCharsets.US_ASCII);
    }

    private JSONObject command(String cmd, String body) throws JSONException {
        String code = "200";
        String answer = "\r\n";
        switch (cmd) {
            case "GetStatus":
                answer = "CONSETSTAT:" + conSet + "\r\nSTASTAT:" + sta + "\r\nSTACONSTAT:" + staCon + "\r\nEQREGSTAT:"
                        + eqReg + "\r\n" + (sta == 1 ? "CURSSID:" + ssid + "\r\n" : "");
                // the link to the cloud comes up while the app waits for the next poll
                if (staCon == 1) staCon = 2;
                break;
            case "GetProfile":
                answer = "HASHGUID=" + hashGuid() + "\r\nCOMMID=C" + serialNo + "\r\nPARTID=" + productNo
                        + "\r\nADPVER=2.0.0\r\nSUPPORTFUNC=DisableTKIP,GetSecurityType\r\n";
                break;
            case "GetMacAddr":
                answer = "MACADDR=" + macAddress + "\r\n";
                break;
            case "GetSsidList": {
                StringBuilder list = new StringBuilder();
                int n = 0;
                for (String name : routers.keySet()) {
                    list.append("SSID").append(++n).append('=').append(name).append(",-45,").append(ENCRYPTION).append("\r\n");
                }
                answer = list.toString();
                break;
            }
            case "GetSecurityType":
                if (routers.containsKey(values(body).get("SSID"))) {
                    answer = "SECURITYTYPE=" + ENCRYPTION + "\r\n";
                } else {
                    code = "404";
                }
                break;
            case "SsidPskSetup": {
                Map<String, String> credential = values(body.substring(body.indexOf('=') + 1));
                ssid = credential.get("SSID");
                psk = credential.get("PSK");
                join();
                break;
            }
            case "STAConnect":
                join();
                break;
            case "StartRegMode":
                regMode = staCon >= 2;
                if (!regMode) code = "FF";
                break;
            case "Regist":
                if (regMode && hashGuid().equals(values(body).get("HASHGUID"))) {
                    eqReg = 1;
                    staCon = 3;
                } else {
                    code = "FF";
                }
                break;
            default:
                code = "404";
        }
        return new JSONObject().put("status_code", code).put("body", answer);
    }

    /** Joins the router with the credentials given; a wrong password drops them. */
    private void join() {
        boolean joined = ssid != null && psk != null && psk.equals(routers.get(ssid));
        conSet = sta = staCon = joined ? 1 : 0;
        if (!joined) ssid = psk = null;
    }

    /** "KEY=value&KEY=value" as the app writes it, a backslash escaping the next character. */
    private static Map<String, String> values(String text) {
        Map<String, String> map = new HashMap<>();
        StringBuilder part = new StringBuilder();
        String name = null;
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : '&';
            if (c == '\\' && i + 1 < text.length()) {
                part.append(text.charAt(++i));
            } else if (c == '=' && name == null) {
                name = part.toString();
                part.setLength(0);
            } else if (c == '&' || c == '\r' || c == '\n') {
                if (name != null) map.put(name, part.toString());
                name = null;
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        return map;
    }

    /** Answer pages within the MTU: the first [id, 0, status, size (2)] and data, the next [id, page] and data. */
    private void send(byte[] data) {
        int room = mtu - 3;
        int at = Math.min(data.length, room - 5);
        byte[] page = new byte[at + 5];
        page[0] = (byte) requestId;
        page[3] = (byte) (data.length >> 8);
        page[4] = (byte) data.length;
        System.arraycopy(data, 0, page, 5, at);
        notifyStatus(page);
        for (int no = 1; at < data.length; no++) {
            int n = Math.min(data.length - at, room - 2);
            page = new byte[n + 2];
            page[0] = (byte) requestId;
            page[1] = (byte) no;
            System.arraycopy(data, at, page, 2, n);
            notifyStatus(page);
            at += n;
        }
    }

    private void notifyStatus(byte[] value) {
        if (central != null && subscribed) server.notifyCharacteristicChanged(central, statusPoint, true, value);
    }

    private static byte[] gcm(int mode, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher.doFinal(data);
    }

    private static UUID reversed(String uuid) {
        UUID u = UUID.fromString(uuid);
        byte[] bytes = ByteBuffer.allocate(16).putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits()).array();
        ByteBuffer back = ByteBuffer.allocate(16);
        for (int i = 15; i >= 0; i--) back.put(bytes[i]);
        back.flip();
        return new UUID(back.getLong(), back.getLong());
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.US_ASCII);
    }

    private static byte[] der(String pem) {
        int begin = pem.indexOf("-----", pem.indexOf("-----BEGIN") + 10) + 5;
        return Base64.getMimeDecoder().decode(pem.substring(begin, pem.indexOf("-----END")));
    }
}
