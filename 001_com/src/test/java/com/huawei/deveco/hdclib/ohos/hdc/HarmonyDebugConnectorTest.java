/*
 * Copies an hdc executable into a temporary toolchains folder and opens one connector on it for
 * the whole class. Device and JS-debug listeners append text events to the shared EVENTS list, and
 * the tests assert on that list or poll it with await. The tests cover the listed device, shell
 * commands, file transfer, timeouts, installs, streamed output, hilog, debuggable processes that
 * appear and disappear, and a network device on a loopback socket. Files under toolchains/device
 * act as the device's files, so creating a folder such as device/proc/4321 adds a process.
 */
package com.huawei.deveco.hdclib.ohos.hdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.hdclib.ohos.client.CallBackReceiver;
import com.huawei.deveco.hdclib.ohos.client.CanCancelReceiver;
import com.huawei.deveco.hdclib.ohos.client.Client;
import com.huawei.deveco.hdclib.ohos.devices.Devices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the device-bridge client against the stand-in hdc (stubs/hdc/hdc) and its device folder.
 */
public class HarmonyDebugConnectorTest {
    /**
     * One folder serves every test and is deleted only after the last one, so the device files
     * written by one test stay visible to later tests.
     */
    @ClassRule
    public static final TemporaryFolder TEMP = new TemporaryFolder();

    /**
     * Listener callbacks arrive on connector threads while the test thread reads, hence a
     * copy-on-write list. It is never cleared, so assertions use contains, and earlier tests'
     * events remain.
     */
    private static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    /**
     * The disconnect event records the online flag, so a test can require that the device is
     * already offline when it is reported as disconnected.
     */
    private static final HarmonyDebugConnector.IDeviceChangeListener DEVICE_LISTENER =
            new HarmonyDebugConnector.IDeviceChangeListener() {
                @Override
                public void deviceConnected(Devices device) {
                    EVENTS.add("connected " + device.getSerialNumber());
                }

                @Override
                public void deviceDisconnected(Devices device) {
                    EVENTS.add("disconnected " + device.getSerialNumber() + " online " + device.isOnline());
                }

                @Override
                public void deviceChanged(Devices device) {
                    EVENTS.add("changed " + device.getSerialNumber());
                }
            };

    /**
     * Records each debuggable process as "add <pid> <name>" or "remove <pid> <name>".
     */
    private static final HarmonyDebugConnector.IJSChangeListener JS_LISTENER =
            new HarmonyDebugConnector.IJSChangeListener() {
                @Override
                public void jsDebugAdd(Devices device, String pid, String name) {
                    EVENTS.add("add " + pid + " " + name);
                }

                @Override
                public void jsDebugRemove(Devices device, String pid, String name) {
                    EVENTS.add("remove " + pid + " " + name);
                }
            };

    private static Path toolchains;

    /**
     * Shared by every test; slowCommandTimesOutAndMissingHdcIsRefused replaces it in its finally
     * block.
     */
    private static HarmonyDebugConnector connector;

    @BeforeClass
    public static void startHdc() throws IOException {
        toolchains = TEMP.newFolder("toolchains").toPath();
        Path hdc = toolchains.resolve(HdcConstants.FN_HDC);
        Files.copy(Paths.get("..", "stubs", "hdc", "hdc"), hdc, StandardCopyOption.COPY_ATTRIBUTES);
        // COPY_ATTRIBUTES may not carry the execute bit, so it is set and checked explicitly.
        assertTrue(hdc.toFile().setExecutable(true));
        // Both listeners are added before the connector is created and initialised, so the first
        // device's connect is recorded; listsTheDeviceRunsShellAndSendsAFileBack checks that event
        // without waiting for it.
        HarmonyDebugConnector.addDeviceChangeListener(DEVICE_LISTENER);
        HarmonyDebugConnector.addJsDebugClientChangeListener(JS_LISTENER);
        connector = HarmonyDebugConnector.createConnect(hdc.toString(), true);
        connector.initIfNeeded(true);
    }

    @AfterClass
    public static void stopHdc() {
        HarmonyDebugConnector.removeDeviceChangeListener(DEVICE_LISTENER);
        HarmonyDebugConnector.removeJsDebugClientChangeListener(JS_LISTENER);
        HarmonyDebugConnector.destroyConnect();
    }

    /**
     * Expects exactly one device, so it fails while the network device from the last test is still
     * listed.
     */
    private static Devices device() {
        Devices[] devices = connector.getDevices();
        assertEquals(1, devices.length);
        return devices[0];
    }

    /**
     * Polls up to 100 times at 100 ms, about 10 s, then asserts once more so that a timeout fails
     * the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void listsTheDeviceRunsShellAndSendsAFileBack() throws IOException {
        assertTrue(EVENTS.contains("connected STANDIN0001"));
        Devices device = device();
        assertTrue(device.isOnline());
        assertEquals("USB", device.getState().getConnection());
        assertEquals("10", device.getApiVersion());
        Client client = device.getClient();
        // The shell output is compared with no trailing newline.
        assertEquals("hello device", client.sendSyncShellCommand("echo hello device", 3000));

        Path local = TEMP.newFile("page.txt").toPath();
        Files.writeString(local, "sent and read back");
        // The local path is quoted because a temporary path may contain spaces.
        assertTrue(client.sendSyncCommand("file send \"" + local + "\" /data/local/tmp/page.txt", 3000)
                .contains("FileTransfer finish"));
        assertEquals("sent and read back", client.sendSyncShellCommand("cat /data/local/tmp/page.txt", 3000));
        Path back = toolchains.resolve("back.txt");
        client.sendSyncCommand("file recv /data/local/tmp/page.txt \"" + back + "\"", 3000);
        assertEquals("sent and read back", Files.readString(back));
        // A missing remote file comes back as hdc's message in the output, not as an exception.
        assertTrue(client.sendSyncCommand("file recv /data/none.txt \"" + back + "\"", 3000)
                .contains("no such file"));
    }

    @Test
    public void slowCommandTimesOutAndMissingHdcIsRefused() {
        // With a 300 ms limit, "sleep 5" returns the COMMAND_TIME_OUT constant instead of any
        // output.
        assertEquals(HdcConstants.COMMAND_TIME_OUT, device().getClient().sendSyncShellCommand("sleep 5", 300));
        HarmonyDebugConnector other = HarmonyDebugConnector.createConnect(connector.getHdcPath(), false);
        // A second createConnect with the same path returns the existing instance.
        assertSame(connector, other);
        try {
            // The AssertionError is not an IllegalStateException, so it escapes the catch and
            // fails the test if the missing hdc is accepted.
            HarmonyDebugConnector.createConnect(toolchains.resolve("missing").toString(), true).initIfNeeded(true);
            throw new AssertionError("a missing hdc must be refused");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("missing"));
        } finally {
            // Recreates and initialises the connector on the real hdc, so later tests get a
            // working one whatever the refused attempt left behind.
            connector = HarmonyDebugConnector.createConnect(connector.getHdcPath(), true);
            connector.initIfNeeded(true);
        }
    }

    @Test
    public void installsAPackageWhosePathHasASpace() throws IOException {
        // The "my app" folder puts a space in the package path; installHap is given the path
        // already quoted.
        Path hap = Files.createDirectories(toolchains.resolve("my app")).resolve("entry-default.hap");
        // The package is a zip whose module.json supplies the bundle name used for uninstalling.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(hap))) {
            zip.putNextEntry(new ZipEntry("module.json"));
            zip.write("{\"app\":{\"bundleName\":\"com.example.demo\"}}".getBytes(StandardCharsets.UTF_8));
        }
        Client client = device().getClient();
        assertTrue(client.installHap("-r", "\"" + hap + "\"", 5000).contains("install bundle successfully."));
        assertTrue(client.uninstallHap("", "com.example.demo", 5000).contains("uninstall bundle successfully."));
        // Uninstalling a bundle that is already gone returns a message rather than failing.
        assertTrue(client.uninstallHap("", "com.example.demo", 5000).contains("uninstall missing installed bundle."));
    }

    @Test
    public void streamsOutputToReceivers() throws IOException, InterruptedException {
        List<String> output = new CopyOnWriteArrayList<>();
        device().getClient().sendShellCommand("echo one; echo two", 3000, new CallBackReceiver() {
            @Override
            public void processData(String data) {
                // a receiver slower than hdc, as a loaded machine's is: its lines all come before the flush
                try {
                    // At 900 ms per chunk the receiver lags well behind hdc, yet every line must
                    // still reach it before flush.
                    Thread.sleep(900);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                output.add(data);
            }

            @Override
            public void flush() {
                output.add("flushed");
            }
        });
        // Checked right after the call returns, so the whole output, with each line keeping its
        // "\n", and the flush must already be delivered.
        assertEquals(List.of("one\n", "two\n", "flushed"), output);

        Path log = toolchains.resolve("device/data/log/hilog/hilog.log");
        // Written before the stream starts, so the first line is already present when reading
        // begins.
        Files.writeString(log, "01-01 00:00:00.000 1 1 I A00001/app: first\n");
        List<String> lines = new CopyOnWriteArrayList<>();
        CanCancelReceiver receiver = new CanCancelReceiver() {
            @Override
            public void processData(String line) {
                lines.add(line);
            }
        };
        device().getClient().startGetHilog(receiver);
        await(() -> lines.size() == 1);
        // Appending must reach the running stream, so hilog is followed like a growing file.
        try (OutputStream out = Files.newOutputStream(log, java.nio.file.StandardOpenOption.APPEND)) {
            out.write("01-01 00:00:01.000 1 1 I A00001/app: second\n".getBytes(StandardCharsets.UTF_8));
        }
        await(() -> lines.size() == 2);
        assertTrue(lines.get(1).endsWith("second"));
        // The waits before and after the append give a third line time to arrive if cancel had not
        // stopped the stream; the count must stay at 2.
        receiver.cancel();
        Thread.sleep(500);
        Files.writeString(log, "third\n", java.nio.file.StandardOpenOption.APPEND);
        Thread.sleep(500);
        assertEquals(2, lines.size());
    }

    @Test
    public void reportsNetworkDevicesAndDebuggableProcessesThatComeAndGo() throws Exception {
        Path process = toolchains.resolve("device/proc/4321");
        Files.createDirectories(process);
        // The name ends with a NUL byte, as /proc cmdline entries do.
        Files.write(process.resolve("cmdline"), "com.example.demo\0".getBytes(StandardCharsets.UTF_8));
        await(() -> EVENTS.contains("add 4321 com.example.demo"));
        assertEquals("com.example.demo", device().getAllDebugClientList().get(0).getClientData().getPackageName());
        // The cmdline file is deleted first because Files.delete needs the folder to be empty.
        Files.delete(process.resolve("cmdline"));
        Files.delete(process);
        await(() -> EVENTS.contains("remove 4321 com.example.demo"));
        // an app whose engine ends without being force-stopped (killed) goes too
        Path hap = Files.createDirectories(toolchains.resolve("killed")).resolve("entry-default.hap");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(hap))) {
            zip.putNextEntry(new ZipEntry("module.json"));
            zip.write("{\"app\":{\"bundleName\":\"com.example.killed\"},\"module\":{\"name\":\"entry\"}}"
                    .getBytes(StandardCharsets.UTF_8));
        }
        Client client = device().getClient();
        assertTrue(client.installHap("-r", "\"" + hap + "\"", 5000).contains("install bundle successfully."));
        assertTrue(client.sendSyncShellCommand("aa start -a EntryAbility -b com.example.killed", 5000)
                .contains("start ability successfully."));
        await(() -> device().getAllDebugClientList().size() == 1);
        String pid = device().getAllDebugClientList().get(0).getClientData().getPid();
        ProcessHandle.of(Long.parseLong(pid)).orElseThrow().destroyForcibly();
        await(() -> EVENTS.contains("remove " + pid + " com.example.killed"));
        // Once the killed process is removed, jpid reports "[Empty]".
        assertEquals("[Empty]", client.sendSyncCommand("jpid", 3000));

        // a process whose name the device tells only after the client's wait (read from a pipe) is reported once named
        Path slow = Files.createDirectories(toolchains.resolve("slow"));
        Files.write(slow.resolve("named"), "com.example.slow\0".getBytes(StandardCharsets.UTF_8));
        // The process is moved into proc with its cmdline as a FIFO. Opening the FIFO for writing
        // blocks until a reader opens it, so the named file replaces it only after the device's
        // read has begun, and that read gets nothing until the writer closes 3.5 s later. The
        // process must then be reported with its name, never as null.
        assertEquals(0, new ProcessBuilder("mkfifo", slow.resolve("cmdline").toString()).start().waitFor());
        Path proc = Files.move(slow, toolchains.resolve("device/proc/4400"));
        try (OutputStream pipe = Files.newOutputStream(proc.resolve("cmdline"))) {
            Files.move(proc.resolve("named"), proc.resolve("cmdline"), StandardCopyOption.REPLACE_EXISTING);
            Thread.sleep(3500);
        }
        await(() -> EVENTS.contains("add 4400 com.example.slow"));
        assertFalse(EVENTS.contains("add 4400 null"));

        // the network device's channel answers hdc's commands: it runs one debuggable process
        try (ServerSocket daemon = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Each connection reads one command line: jpid is answered with 4500, a read of 4500's
            // cmdline with the NUL-terminated name, and anything else with an empty answer. Every
            // answer is followed by an exit-status line; a closed peer (null line) gets no answer.
            Thread channel = new Thread(() -> {
                while (!daemon.isClosed()) {
                    try (Socket socket = daemon.accept()) {
                        String line = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                                StandardCharsets.UTF_8)).readLine();
                        String answer = line == null ? null : line.contains("\"jpid\"") ? "4500"
                                : line.contains("/proc/4500/cmdline") ? "com.example.remote\0" : "";
                        if (answer != null) {
                            socket.getOutputStream().write((answer + "\n\0EXIT 0\n").getBytes(StandardCharsets.UTF_8));
                        }
                    } catch (IOException e) {
                        // the channel is closed
                    }
                }
            });
            // A daemon thread does not keep the JVM alive; closing the server socket makes accept
            // throw, and the loop then ends on isClosed.
            channel.setDaemon(true);
            channel.start();
            String ip = InetAddress.getLoopbackAddress().getHostAddress();
            String serial = ip + ":" + daemon.getLocalPort();
            assertEquals("Connect OK",
                    HarmonyDebugConnector.getLocalClient().setRemoteConnect(ip, "" + daemon.getLocalPort()));
            await(() -> EVENTS.contains("connected " + serial));
            await(() -> EVENTS.contains("add 4500 com.example.remote"));
            HarmonyDebugConnector.getLocalClient().removeRemoteConnect(ip, "" + daemon.getLocalPort());
            await(() -> EVENTS.contains("disconnected " + serial + " online false"));
            // the unplugged device's processes go with it
            await(() -> EVENTS.contains("remove 4500 com.example.remote"));
        }
        // Nothing listens on port 1, so the connect result does not contain OK.
        assertFalse(HarmonyDebugConnector.getLocalClient().setRemoteConnect("localhost", "1").contains("OK"));
    }
}
