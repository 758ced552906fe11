/*
 * Builds one in-process Bluetooth link between the app and a BleAdapter. The constructor turns
 * Bluetooth on, starts the adapter and adds its advertisement as a scan result. The GattServer
 * shadow records the adapter's server in the static current host as services are added. When the
 * app connects to the peripheral, connect copies the server's services to the client and wraps the
 * app's callback, so each client event also reaches the server callback. All hops run on one
 * scheduled thread, 5 ms after they are posted, and close stops them.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.util.SparseArray;

import device.BleAdapter;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothGattServer;

/**
 * The radio between the app and the BLE adapter stand-in (device.BleAdapter): Robolectric's
 * Bluetooth shadows joined into one link. Bluetooth is on with the app's permissions, the
 * adapter's advertisement is what the app's scan finds, and the app's GATT client is joined to the
 * adapter's GATT server (services, MTU, descriptor and characteristic writes one way,
 * notifications the other), each hop a few milliseconds later on the radio's own thread. A test
 * that uses it runs with its shadow: {@code @Config(shadows = BleHost.GattServer.class)}.
 */
public final class BleHost implements AutoCloseable {

    /**
     * Robolectric creates the GattServer shadow itself, so this static is the shadow's only way to
     * the host; it is volatile because the shadow may be called on the air thread as well as the
     * test thread.
     */
    private static volatile BleHost current;

    /**
     * A single thread, so hops with the same delay run in the order they were posted.
     */
    private final ScheduledExecutorService air = Executors.newSingleThreadScheduledExecutor();
    private final BluetoothAdapter radio;
    private final BluetoothDevice peripheral;
    private final BluetoothDevice phone;
    private BluetoothGattServer server;
    private BluetoothGatt client;
    private BluetoothGattCallback app;

    /**
     * As in a new process (AccessPointHost.newProcess), switches Bluetooth on, grants the app's
     * permissions and powers the adapter up in reach of the scan.
     */
    public BleHost(BleAdapter adapter) throws ReflectiveOperationException {
        AccessPointHost.newProcess();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        radio = BluetoothAdapter.getDefaultAdapter();
        shadowOf(radio).setEnabled(true);
        // The peripheral is the address the scan reports and the app connects to; phone is the
        // device the adapter's server callbacks see.
        peripheral = radio.getRemoteDevice("00:11:22:33:44:55");
        phone = radio.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(peripheral).setGattConnectionInterceptor(this::connect);
        // Set before adapter.start() so that any service the adapter adds while starting is
        // recorded here; otherwise GattServer.addService would fail on a null current.
        current = this;
        adapter.start();
        // Comes after start() because the scan result is built from the last data the adapter
        // advertised.
        shadowOf(radio.getBluetoothLeScanner()).addScanResult(advertisement());
    }

    private void air(Runnable hop) {
        // After close the executor is shut down and would reject the hop, so the hop is dropped
        // instead.
        if (air.isShutdown()) return;
        air.schedule(() -> {
            try {
                hop.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, 5, TimeUnit.MILLISECONDS);
    }

    /** The adapter's advertisement as a scan sees it. */
    private ScanResult advertisement() {
        AdvertiseData data = shadowOf(radio.getBluetoothLeAdvertiser()).getLastAdvertisingData();
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        for (ParcelUuid uuid : data.getServiceUuids()) {
            // The top 32 bits of a UUID built on the Bluetooth base UUID hold its 16-bit short
            // form. Each entry is written as length 3 (the type byte plus two bytes), type 0x03,
            // then the low byte and the high byte, so 0xABCD goes out as 0xCD, 0xAB.
            int uuid16 = (int) (uuid.getUuid().getMostSignificantBits() >>> 32);
            record.write(3);
            record.write(0x03);
            record.write(uuid16);
            record.write(uuid16 >> 8);
        }
        SparseArray<byte[]> manufacturers = data.getManufacturerSpecificData();
        for (int i = 0; i < manufacturers.size(); i++) {
            byte[] value = manufacturers.valueAt(i);
            // The length counts the 0xff type byte, the two-byte manufacturer id written low byte
            // first, and the data.
            record.write(3 + value.length);
            record.write(0xff);
            record.write(manufacturers.keyAt(i));
            record.write(manufacturers.keyAt(i) >> 8);
            record.write(value, 0, value.length);
        }
        // The -50 is the signal strength reported with the result.
        return new ScanResult(peripheral, ScanRecord.parseFromBytes(record.toByteArray()), -50, SystemClock.elapsedRealtimeNanos());
    }

    /** The app's connectGatt reached the adapter: its callback is joined to the adapter's GATT server. */
    private void connect(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        // The server must already have been set by GattServer.addService, or this fails.
        BluetoothGattServerCallback device = shadowOf(server).getGattServerCallback();
        client = gatt;
        // The app's own callback is kept so that each wrapped event can be passed on to it after
        // the server has seen it.
        app = shadow.getGattCallback();
        for (BluetoothGattService service : server.getServices()) shadow.addDiscoverableService(service);
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                air(() -> {
                    device.onConnectionStateChange(phone, status, state);
                    app.onConnectionStateChange(g, status, state);
                });
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                air(() -> {
                    device.onMtuChanged(phone, mtu);
                    app.onMtuChanged(g, mtu, status);
                });
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                // Discovery needs no server call, because the services were made discoverable
                // above.
                air(() -> app.onServicesDiscovered(g, status));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                // Copied now because the hop runs 5 ms later, and the descriptor's value may be
                // overwritten in the meantime.
                byte[] value = descriptor.getValue().clone();
                air(() -> {
                    device.onDescriptorWriteRequest(phone, 0, descriptor, false, false, 0, value);
                    app.onDescriptorWrite(g, descriptor, status);
                });
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                // Copied for the same reason as the descriptor value: the characteristic may
                // change before the hop runs.
                byte[] value = characteristic.getValue().clone();
                air(() -> {
                    device.onCharacteristicWriteRequest(phone, 0, characteristic, false, false, 0, value);
                    app.onCharacteristicWrite(g, characteristic, status);
                });
            }
        });
        // Posted after the wrapper is installed, so whatever the shadow reports on connecting goes
        // through it.
        air(() -> shadow.notifyConnection(peripheral.getAddress()));
    }

    private void notifyApp(BluetoothGattCharacteristic characteristic, byte[] value) {
        air(() -> {
            // Both the argument and the characteristic carry the notified bytes.
            characteristic.setValue(value);
            app.onCharacteristicChanged(client, characteristic, value);
        });
    }

    @Override
    public void close() {
        current = null;
        // Cancels any hops still pending; air calls made after this return without scheduling
        // anything.
        air.shutdownNow();
    }

    /** The adapter's GATT server, whose notifications reach the joined client. */
    @Implements(BluetoothGattServer.class)
    public static class GattServer extends ShadowBluetoothGattServer {
        @RealObject
        private BluetoothGattServer real;

        @Implementation
        @Override
        protected boolean addService(BluetoothGattService service) {
            // Each added service points the host's server at this real object; current must be set
            // first.
            current.server = real;
            return super.addService(service);
        }

        @Implementation(minSdk = Build.VERSION_CODES.TIRAMISU)
        protected int notifyCharacteristicChanged(BluetoothDevice device, BluetoothGattCharacteristic characteristic,
                                                  boolean confirm, byte[] value) {
            // Only this byte-array overload, from Android 13 on, is routed. Success is returned at
            // once, before the app sees the notification, and the device and confirm arguments are
            // ignored.
            current.notifyApp(characteristic, value);
            return BluetoothStatusCodes.SUCCESS;
        }
    }
}
