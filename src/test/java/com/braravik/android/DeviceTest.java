/*
 * Robolectric tests for the device helpers the engine calls: AndroidUtils and AndroidBaseActivity
 * for identity, memory, network and files, AndroidBluetoothAdapter and its socket wrappers,
 * AndroidRecorder, AndroidAnalyticesCenterHailstone and the channel entry points. Each test starts
 * a fresh AndroidActivity through TestApp.launch, which clears Engine's record, so Engine.calls
 * holds only what the test caused. Platform services are driven through Robolectric shadows. The
 * log and property readers instead see files written into stubs/bin, and the recorder tests poll
 * Engine.calls because recording runs on another thread.
 */
package com.braravik.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.punchbox.hailstone.HSAppInfo;
import com.punchbox.hailstone.HSInstance;

import org.apache.http.conn.util.InetAddressUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import cn.gartaren.app.AppUtils;
import cn.gartaren.cs2.TestApp;
import engine.Engine;

/** Device info, device programs, files, Bluetooth, recording, Hailstone, channel stubs, AppUtils. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * Base64 DER bytes installed as the package signature; getSignature must turn them into the
     * colon-separated hex asserted below.
     */
    private static final String CERTIFICATE = "MIIBgjCCASegAwIBAgIUXyaVEESd46cp3mOAe1TZaOLCjMIwCgYIKoZIzj0EAwIwFTETMBEGA1UEAwwKc2hlbGwtdGVzdDAgFw0yNjEyMTYyMzEwMTNaGA8yMTI2MTEyMjIzMTAxM1owFTETMBEGA1UEAwwKc2hlbGwtdGVzdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABG8UEOOhS4u6poE9+9bnax9Yo3XmcAH2ZQf1PDzysY3Rei5Wueq9DXlRYdcdS2In2zMNbcWM3jWcsvURxA8p22CjUzBRMB0GA1UdDgQWBBQsMA5P3muMK2bijJcaOzZaH8NDQTAfBgNVHSMEGDAWgBQsMA5P3muMK2bijJcaOzZaH8NDQTAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0kAMEYCIQC7KmRsmrx0LVtDsKMU+3fqK/fUq7B1+uc0Ze/ABhA3zwIhAIp7RhyxRj+dlzhYng9Y52XtnE6fC/84wKULhA60DGGQ";
    /**
     * The same UUID string is given to both the server socket and the client socket.
     */
    private static final String UUID = "00001101-0000-1000-8000-00805f9b34fb";
    private AndroidActivity activity;

    @Before
    public void launch() {
        activity = TestApp.launch().get();
    }

    private static List<Object> call(Object... nameAndArgs) {
        return Arrays.asList(nameAndArgs);
    }

    /**
     * Unchecked cast: the caller's declared variable type picks T.
     */
    private <T> T service(String name) {
        return (T) activity.getSystemService(name);
    }

    // device info

    @Test
    @Config(shadows = ProcessMemory.class)
    public void theDeviceIsDescribedToTheEngine() throws Exception {
        TelephonyManager telephony = service(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("860000000000001");
        shadowOf(telephony).setSubscriberId("460001234567890");
        assertEquals("860000000000001", AndroidBaseActivity.getImei());
        assertEquals("2.0.0", AndroidBaseActivity.getVersion());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, AndroidBaseActivity.getDisplayWidth());
        assertEquals("460001234567890", AndroidUtils.getIMSI(activity));
        // Without the phone-state permission, getImei returns null and getIMSI returns an empty
        // string.
        shadowOf(telephony).setReadPhoneStatePermission(false);
        assertNull(AndroidBaseActivity.getImei());
        assertEquals("", AndroidUtils.getIMSI(activity));
        shadowOf(telephony).setReadPhoneStatePermission(true);

        // The package info is edited in place so that getSignature sees the installed signature.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature(Base64.getDecoder().decode(CERTIFICATE))};
        assertEquals("A7:85:70:BD:E3:AC:89:09:7D:7C:0E:0A:4B:AE:ED:13:D5:33:C3:8A", AndroidUtils.getSignature());

        ShadowBuild.setDevice("shell-device");
        assertEquals("shell-device", AndroidUtils.getOSBuildDeviceString());
        assertTrue(AndroidUtils.GetDeviceInfo().contains("\tDEVICE: shell-device\n\tDISPLAY: "));
        assertEquals(Build.MODEL, AndroidUtils.getOSBuildModelString());

        assertFalse(AndroidUtils.isDebuggable());
        // Setting the flag on the activity's ApplicationInfo is enough to change isDebuggable's
        // answer.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(AndroidUtils.isDebuggable());
        PowerManager power = service(Context.POWER_SERVICE);
        shadowOf(power).setIsInteractive(false);
        assertFalse(AndroidUtils.isScreenOn(activity));

        // The duration is in milliseconds, read back from the Vibrator shadow.
        AndroidUtils.vibrate(300);
        Vibrator vibrator = service(Context.VIBRATOR_SERVICE);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        AndroidUtils.cancelVibrate();
        assertTrue(shadowOf(vibrator).isCancelled());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 4096;
        shadowOf((ActivityManager) service(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The ProcessMemory shadow gives 1 + 2 = 3 kB private dirty, so the process size is 3 *
        // 1024 = 3072 bytes and the total adds availMem: 3072 + 4096 = 7168.
        assertEquals(3 * 1024, AndroidUtils.getProcessMemSize(activity));
        assertEquals(3 * 1024 + 4096, AndroidUtils.getTotalMemSize(activity));
        // 3 GiB of free memory plus 3072 no longer fits an int, so the total is capped at
        // Integer.MAX_VALUE.
        memory.availMem = 3L << 30;
        shadowOf((ActivityManager) service(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(Integer.MAX_VALUE, AndroidUtils.getTotalMemSize(activity));
    }

    /** The device's memory report for this process: 3 kB private dirty. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // Dalvik and native private dirty values add up to the 3 kB the test expects.
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPrivateDirty = 1;
            info.nativePrivateDirty = 2;
            return new Debug.MemoryInfo[]{info};
        }
    }

    @Test
    public void theHardwareIdIsTheImeiElseTheWifiMac() {
        TelephonyManager telephony = service(Context.TELEPHONY_SERVICE);
        WifiManager wifi = service(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("02:11:22:33:44:55");
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(telephony).setDeviceId("860000000000001");
        shadowOf(telephony).setSubscriberId(null);
        // With an IMEI present it is the hardware id; a null subscriber id makes getIMSI return an
        // empty string.
        assertEquals("860000000000001", AndroidUtils.getHardwareID(activity));
        assertEquals("", AndroidUtils.getIMSI(activity));
        shadowOf(telephony).setDeviceId(null);
        // With no IMEI, the Wi-Fi MAC is used instead.
        assertEquals("02:11:22:33:44:55", AndroidUtils.getHardwareID(activity));
        assertEquals("02:11:22:33:44:55", AndroidUtils.getMACAddress());
        shadowOf(info).setMacAddress(null);
        // With neither an IMEI nor a MAC, the hardware id is an empty string.
        assertEquals("", AndroidUtils.getHardwareID(activity));
    }

    @Test
    public void theIpAddressIsOneOfThisMachinesOwnInTheFamilyAsked() throws Exception {
        // true asks for an IPv4 address, false for IPv6. An empty answer is accepted when the
        // machine has none, and an IPv6 answer must not carry a "%" zone suffix.
        String v4 = AndroidUtils.getIPAddress(true);
        String v6 = AndroidUtils.getIPAddress(false);
        assertTrue(v4, v4.isEmpty() || InetAddressUtils.isIPv4Address(v4) && NetworkInterface.getByInetAddress(InetAddress.getByName(v4)) != null);
        assertTrue(v6, v6.isEmpty() || InetAddressUtils.isIPv6Address(v6) && !v6.contains("%"));
    }

    @Test
    public void theNetworkTypeIsWifiCmnetCmwapOrNone() {
        ConnectivityManager connectivity = service(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network whose extra info holds the access point name.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true);
        shadowOf(mobile).setExtraInfo("CMNET");
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        // "CMNET" maps to CMNET, while "3gwap" and a null extra info both map to CMWAP.
        assertEquals(AndroidUtils.CMNET, AndroidUtils.getNetworkInfo(activity));
        shadowOf(mobile).setExtraInfo("3gwap");
        assertEquals(AndroidUtils.CMWAP, AndroidUtils.getNetworkInfo(activity));
        shadowOf(mobile).setExtraInfo(null);
        assertEquals(AndroidUtils.CMWAP, AndroidUtils.getNetworkInfo(activity));
        shadowOf(connectivity).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertEquals(AndroidUtils.WIFI, AndroidUtils.getNetworkInfo(activity));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network, -1 is returned.
        assertEquals(-1, AndroidUtils.getNetworkInfo(activity));
    }

    // device programs

    private static void device(String file, String text) throws Exception {
        // The device programs read their output from files in stubs/bin.
        Files.write(new File("stubs/bin", file).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theLogAndThePropertiesComeFromTheDevicePrograms() throws Exception {
        // Two log lines ending in CRLF come back, both dumped and read, with LF endings and a
        // trailing newline.
        device("logcat.log", "12-16 10:00:00.000 1 1 I shell: started\r\n12-16 10:00:01.000 1 1 W shell: low");
        File dump = File.createTempFile("log", ".txt");
        assertTrue(AndroidUtils.dumpLog(dump.getPath()));
        String log = "12-16 10:00:00.000 1 1 I shell: started\n12-16 10:00:01.000 1 1 W shell: low\n";
        assertEquals(log, new String(Files.readAllBytes(dump.toPath()), StandardCharsets.UTF_8));
        assertEquals(log, AndroidUtils.readLogcatInfo());

        device("device.prop", "ro.modversion=7.1-shell\nro.kernel.qemu=1\n");
        assertEquals("7.1-shell", AndroidUtils.getModVer());
        // ro.kernel.qemu=1 marks an emulator.
        assertTrue(AndroidUtils.isRunningInEmulator());
        device("device.prop", "ro.kernel.qemu=0\n");
        // Without ro.modversion, getModVer answers "original".
        assertEquals("original", AndroidUtils.getModVer());
        assertFalse(AndroidUtils.isRunningInEmulator());
    }

    // files

    @Test
    public void filesAreWrittenAndReadBack() throws Exception {
        File file = File.createTempFile("text", ".txt");
        // é is written and read back intact through UTF-8.
        assertTrue(AndroidUtils.createFileFromString(file.getPath(), "caf\u00e9"));
        assertEquals("caf\u00e9", AndroidUtils.loadFileAsString(file.getPath()));
        // A path inside a regular file cannot be created, so false is returned instead of an
        // exception.
        assertFalse(AndroidUtils.createFileFromString(new File(file, "inside").getPath(), "x"));
        try (OutputStream out = new FileOutputStream(file)) {
            // A UTF-8 byte-order mark followed by the text; loadFileAsString drops the mark.
            out.write(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
            out.write("caf\u00e9".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("caf\u00e9", AndroidUtils.loadFileAsString(file.getPath()));

        // CRLF becomes LF, and the last line gains a newline.
        assertEquals("a\nb\n", AndroidUtils.readAllOf(new ByteArrayInputStream("a\r\nb".getBytes())));
        // Two upper-case hex digits per byte; -1 prints as FF.
        assertEquals("0AFF7F", AndroidUtils.bytesToHex(new byte[]{0x0A, -1, 0x7F}));
        assertArrayEquals(new byte[]{(byte) 0xC3, (byte) 0xA9}, AndroidUtils.getUTF8Bytes("\u00e9"));
    }

    // Bluetooth

    private static BluetoothAdapter adapter() {
        // The wrapper's static adapter, reached directly so shadows can be set on it.
        return AndroidBluetoothAdapter.sBluetoothAdapter;
    }

    @Test
    public void theBluetoothAdapterIsDrivenAndReportsFoundDevices() {
        assertTrue(AndroidBluetoothAdapter.enable(true));
        assertTrue(AndroidBluetoothAdapter.isEnabled());
        assertEquals(BluetoothAdapter.STATE_ON, AndroidBluetoothAdapter.getState());
        shadowOf(adapter()).setAddress("00:11:22:33:44:55");
        adapter().setName("shell");
        assertEquals("shell", AndroidBluetoothAdapter.getName());
        assertEquals("00:11:22:33:44:55", AndroidBluetoothAdapter.getAddress());
        assertTrue(AndroidBluetoothAdapter.startDiscovery());
        assertTrue(AndroidBluetoothAdapter.isDiscovering());
        assertTrue(AndroidBluetoothAdapter.cancelDiscovery());
        assertFalse(AndroidBluetoothAdapter.isDiscovering());

        BluetoothDevice found = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:01");
        // init registers the broadcast receiver and uninit removes it. The broadcast is handled
        // only when the main looper idles, which is why the idle comes between them.
        AndroidBluetoothAdapter.init();
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        shadowOf(Looper.getMainLooper()).idle();
        AndroidBluetoothAdapter.uninit();
        AndroidBluetoothDevice reported = (AndroidBluetoothDevice) Engine.calls("OnFoundDevice").get(0).get(0);
        assertEquals("AA:BB:CC:DD:EE:01", reported.getAddress());
        // A device with no name is reported with the name "NULL".
        assertEquals("NULL", reported.getName());

        assertTrue(AndroidBluetoothAdapter.enable(false));
        assertFalse(AndroidBluetoothAdapter.isEnabled());
    }

    @Test
    public void bondedAndRemoteDevicesAreWrapped() {
        BluetoothDevice first = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:01");
        BluetoothDevice second = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:02");
        shadowOf(adapter()).setBondedDevices(new HashSet<>(Arrays.asList(first, second)));
        // The bonded set has no fixed order, so the wrapped devices are compared as a set.
        assertEquals(2, AndroidBluetoothAdapter.getBondedDevicesNumber());
        assertEquals(new HashSet<>(Arrays.asList(first, second)), new HashSet<>(Arrays.asList(
                AndroidBluetoothAdapter.getBondedDeviceByIndex(0).getBluetoothDevice(),
                AndroidBluetoothAdapter.getBondedDeviceByIndex(1).getBluetoothDevice())));

        AndroidBluetoothDevice remote = AndroidBluetoothAdapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        assertEquals("AA:BB:CC:DD:EE:01", remote.getAddress());
        shadowOf(remote.getBluetoothDevice()).setCreatedBond(true);
        // createBond returns what the device's shadow is set to report.
        assertTrue(AndroidBluetoothAdapter.createBond(remote));
        shadowOf(remote.getBluetoothDevice()).setCreatedBond(false);
        assertFalse(AndroidBluetoothAdapter.createBond(remote));
        AndroidBluetoothAdapter.init();
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, remote.getBluetoothDevice()));
        shadowOf(Looper.getMainLooper()).idle();
        AndroidBluetoothAdapter.uninit();
        assertEquals("AA:BB:CC:DD:EE:01", ((AndroidBluetoothDevice) Engine.calls("OnBondStateChanged").get(0).get(0)).getAddress());
    }

    @Test
    public void bluetoothSocketsAcceptConnectSendAndReceive() throws Exception {
        BluetoothDevice peer = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:03");
        AndroidBluetoothServerSocket server = AndroidBluetoothAdapter.createServerSocket(UUID);
        // Queues a peer, which accept(100) returns within its 100 ms timeout; accept(10) with
        // nothing queued returns null.
        shadowOf(server.mBluetoothServerSocket).deviceConnected(peer);
        AndroidBluetoothSocket accepted = server.accept(100);
        assertEquals("AA:BB:CC:DD:EE:03", accepted.getRemoteDeviceAddress());
        assertNull(server.accept(10));

        AndroidBluetoothSocket client = new AndroidBluetoothDevice(peer).createClientSocket(UUID);
        // The raw socket is kept to reach its shadow's streams.
        BluetoothSocket socket = client.mBluetoothSocket;
        // Each wrapper keeps its own socket: a second accepted peer leaves the first one's alone.
        shadowOf(server.mBluetoothServerSocket).deviceConnected(ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:04"));
        assertEquals("AA:BB:CC:DD:EE:04", server.accept(100).getRemoteDeviceAddress());
        assertEquals("AA:BB:CC:DD:EE:03", accepted.getRemoteDeviceAddress());
        client.connect();
        // send returns the number of bytes written: 3.
        assertEquals(3, client.send(new byte[]{1, 2, 3}));
        byte[] sent = new byte[3];
        assertEquals(3, shadowOf(socket).getOutputStreamSink().read(sent));
        assertArrayEquals(new byte[]{1, 2, 3}, sent);

        shadowOf(socket).getInputStreamFeeder().write(new byte[]{4, 5, 6});
        // Three bytes are fed and available; a 2-byte buffer gets {4, 5}.
        assertEquals(3, client.getAvailableBytes());
        byte[] received = new byte[2];
        assertEquals(2, client.recv(received));
        assertArrayEquals(new byte[]{4, 5}, received);
        shadowOf(socket).getInputStreamFeeder().close();
        // After the input stream is closed, recv returns -1.
        assertEquals(-1, client.recv(received));
    }

    // audio recording

    @Test
    public void recordedSoundReachesTheEngineUntilStopped() throws Exception {
        // Each read fills the first sample with 42 and reports the whole buffer as read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                audioData[offsetInShorts] = 42;
                return sizeInShorts;
            }
        });
        AndroidRecorder recorder = new AndroidRecorder();
        // The value passed to init is echoed as the long 55 in every recorder callback.
        recorder.init(55);
        recorder.start(8000, 2);
        while (Engine.calls("OnSoundRecorderRecv").isEmpty()) Thread.sleep(5);
        recorder.stop();
        while (Engine.calls("OnSoundRecorderStop").isEmpty()) Thread.sleep(5);
        ShadowAudioRecord.clearSource();

        // The start carries the rate of 8000, the 2 and the handle 55.
        assertEquals(call("OnSoundRecorderStart", 8000, 2, 55L), Engine.calls.get(0));
        List<Object> recv = Engine.calls("OnSoundRecorderRecv").get(0);
        assertEquals(42, ((short[]) recv.get(0))[0]);
        assertEquals(55L, recv.get(1));
        assertEquals(call("OnSoundRecorderStop", 55L), Engine.calls.get(Engine.calls.size() - 1));

        // Stopped and started again while the old worker is still in its read: each worker keeps to its own recorder.
        CountDownLatch reading = new CountDownLatch(1);
        CountDownLatch gate = new CountDownLatch(1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                reading.countDown();
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    return 0;
                }
                return sizeInShorts;
            }
        });
        Engine.reset();
        recorder.start(8000, 2);
        reading.await();
        // Stop and restart happen while the first worker is still blocked. Opening the gate lets
        // it finish and report its own stop; the second stop then ends the new worker.
        recorder.stop();
        recorder.start(8000, 2);
        gate.countDown();
        awaitCalls("OnSoundRecorderStop", 1);
        recorder.stop();
        awaitCalls("OnSoundRecorderStop", 2);
        ShadowAudioRecord.clearSource();
        // Exactly two stops, one from each worker.
        assertEquals(2, Engine.calls("OnSoundRecorderStop").size());
    }

    private static void awaitCalls(String name, int count) throws InterruptedException {
        // Polls for up to five seconds and returns without failing; the assertion that follows
        // decides the outcome.
        for (long end = System.currentTimeMillis() + 5000; Engine.calls(name).size() < count && System.currentTimeMillis() < end; ) Thread.sleep(5);
    }

    // Hailstone

    @Test
    public void hailstoneIsToldAndRedeemsAnswerTheEngine() {
        HSInstance.calls.clear();
        // 4 comes back in each OnRedeem, and the key and channel go into the app info.
        AndroidAnalyticesCenterHailstone.initHailstone(4, "hs-key", "local");
        AndroidAnalyticesCenterHailstone.AddCash("acc", 50, 1, 9);
        AndroidAnalyticesCenterHailstone.CustomEvent("open", "10", "p=1");
        AndroidAnalyticesCenterHailstone.ShopTrade("acc", "o1", "shop", 6, 2, 1, 9);
        AndroidAnalyticesCenterHailstone.UserLogin("acc", "name");
        // The second recorded call holds the app info: the key is used as both appId and appKey,
        // and extra is an empty string.
        HSAppInfo info = (HSAppInfo) HSInstance.calls.get(1).get(1);
        assertEquals(Arrays.asList(activity, "hs-key", "hs-key", "local", ""), Arrays.asList(info.activity, info.appId, info.appKey, info.channelId, info.extra));
        // customEvent is recorded with the event name twice and an empty string before the value
        // and parameters.
        assertEquals(Arrays.asList(call("setIsLogEnabled", true), call("initialized", info), call("startSession"),
                call("addCash", "acc", 50, 1, 9), call("customEvent", "open", "open", "", "10", "p=1"),
                call("shopTrade", "acc", "o1", "shop", 6, 2, 1, 9), call("userLogin", "acc", "name")), HSInstance.calls);

        AndroidAnalyticesCenterHailstone.RedeemWithCode("CODE-1");
        HSInstance.redeemAmounts.put("CODE-2", 50);
        AndroidAnalyticesCenterHailstone.RedeemWithCode("CODE-2");
        HSInstance.redeemAmounts.clear();
        // An unknown code redeems "0", and a known one its amount as a string, each with the 4
        // given to initHailstone.
        assertEquals(Arrays.asList(call("OnRedeem", "0", 4), call("OnRedeem", "50", 4)), Engine.calls);
    }

    // channel stubs and AppUtils

    @Test
    public void theChannelStubsAnswerAsDocumented() {
        AndroidPurchase purchase = new AndroidPurchase();
        purchase.bind(9);
        purchase.purchase("game", "gold", "6", "key");
        // The purchase answers at once with 1, an empty string, "UNKNOWN-UNIMPL" and the 9 passed
        // to bind.
        assertEquals(Arrays.asList(call("OnPurchaseResult", 1, "", "UNKNOWN-UNIMPL", 9)), Engine.calls);
        AndroidUserSystem.initUserSystem("app", "local", 6);
        // The last argument to initUserSystem becomes the user data.
        assertEquals(6, AndroidBaseUserSystem.getUserData());
        assertFalse(AndroidService.invokeServiceZ("any"));
    }

    @Test
    public void appUtilsFindStringsAndCreateClassesByName() {
        assertEquals("local", AppUtils.getPackageStringRes(activity, "ckChannelId"));
        // A string resource is looked up by name, and a missing one gives null.
        assertNull(AppUtils.getPackageStringRes(activity, "noSuchString"));
        assertNotNull(AppUtils.<List<?>>instantiateClassByName("java.util.ArrayList"));
        // An unknown class name gives null rather than an exception.
        assertNull(AppUtils.instantiateClassByName("no.such.Class"));
    }
}
