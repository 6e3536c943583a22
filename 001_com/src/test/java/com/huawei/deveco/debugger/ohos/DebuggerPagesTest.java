/*
 * Drives the debugger's web pages through one IDE session shared by both tests. A one-time setup
 * builds a temporary SDK with the hdc program and one device process, starts the IDE, opens the
 * example project and initialises hdc. Each test then triggers a registered action, waits until
 * the project's WebSocket server reports a port, and opens a Page client. The client sends JSON
 * messages shaped as method plus data, and reads replies by method name instead of arrival order.
 * Most waits poll against a deadline, so a missing reply fails the test instead of hanging it.
 */
package com.huawei.deveco.debugger.ohos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.debugger.ohos.deployment.OpenHarmonyDevicesProvider;
import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfigurationType;
import com.huawei.deveco.debugger.ohos.uiviewer.server.socket.NioWebSocketServer;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.execution.RunManager;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.openapi.project.Project;

import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The debugger's pages (attach and Wi-Fi connection) from the start: opening an OpenHarmony project starts the
 * project's WebSocket server (the run services' listener), and a client that speaks as the page does
 * (openharmony-debug-view/index.html) gets the debuggers and the hdc stand-in device's processes, picks one, and
 * connects an address over IP (a malformed one is refused).
 */
public class DebuggerPagesTest {
    /**
     * A class rule, so the SDK and empty folders last for the whole class and are removed after
     * the last test, which matches the one-time setup.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /**
     * The IDE session started once in openProjectWithDevice; both tests run their actions through
     * it, so they rely on that setup having run first.
     */
    private static Main main;

    /**
     * Page.open uses it to ask the WebSocket server for this project's port, and the attach test
     * reads run configurations and project properties from it.
     */
    private static Project project;

    /**
     * The steps run in this order so that the SDK files exist before the IDE starts, and
     * oh.sdk.location is set before the project opens and before hdc is initialised.
     */
    @BeforeClass
    public static void openProjectWithDevice() throws Exception {
        // The layout is sdk/10/toolchains; 10 matches the apiVersion written into the package file
        // next.
        Path toolchains = Files.createDirectories(FOLDER.newFolder("sdk").toPath().resolve("10/toolchains"));
        Files.writeString(toolchains.resolve("oh-uni-package.json"), "{\"path\": \"toolchains\", \"version\":"
            + " \"4.0.10.13\", \"apiVersion\": 10, \"displayName\": \"Toolchains\", \"meta\": {\"metaVersion\": \"3.0.0\"}}");
        // COPY_ATTRIBUTES keeps the copied file's attributes, including its execute permission on
        // file systems that have one, so hdc can be run from its new place.
        Files.copy(Paths.get("..", "stubs", "hdc", "hdc"), toolchains.resolve("hdc"), StandardCopyOption.COPY_ATTRIBUTES);
        // a debuggable process of the device: its package name is the process's command line
        Path process = Files.createDirectories(toolchains.resolve("device/proc/4242"));
        Files.writeString(process.resolve("cmdline"), "com.example.entry");
        Main.start(FOLDER.newFolder("empty").toPath());
        // Calling getParent twice turns .../sdk/10/toolchains into .../sdk, and that folder is
        // stored as the SDK location.
        PropertiesComponent.getInstance().setValue("oh.sdk.location", toolchains.getParent().getParent().toString());
        main = HvigorProjects.open();
        project = main.project();
        // as the device selector's provider does when it is shown
        OpenHarmonyDevicesProvider.initOpenHarmonyHdc();
    }

    @Test
    public void attachPageListsTheDeviceProcessesAndKeepsThePick() throws Exception {
        // the project's sync gives the entry module its run configuration, which the user selects; then the
        // registered action opens the process chooser, which loads the page
        RunManager runManager = RunManager.getInstance(project);
        // Waits up to 60 seconds for the sync to create an OpenHarmony run configuration; if none
        // appears, get(0) below throws and the test fails.
        long synced = System.currentTimeMillis() + 60_000;
        while (runManager.getConfigurationsList(OpenHarmonyRunConfigurationType.getInstance()).isEmpty()
            && System.currentTimeMillis() < synced) {
            Thread.sleep(100);
        }
        runManager.setSelectedConfiguration(runManager.findSettings(
            runManager.getConfigurationsList(OpenHarmonyRunConfigurationType.getInstance()).get(0)));
        // Page.open below waits for the server's port itself, so the page can be opened right
        // after the action is triggered.
        main.action("OhosConnectDebugger", null);
        // try-with-resources closes the WebSocket connection when the block ends, whether the
        // assertions pass or fail.
        try (Page page = Page.open("attach")) {
            // The first message the page sends; the reply checked below is an init message whose
            // data holds system, debuggers and lastDebugger.
            page.send("{\"method\":\"init\",\"data\":{}}");
            JSONObject init = page.receive("init");
            assertEquals("openharmony", init.getString("system"));
            assertTrue(init.toString(), !init.getJSONArray("debuggers").isEmpty());
            // Reads updateDevice messages until one lists a device with com.example.entry among
            // its clients, the name written into the device's cmdline during setup.
            JSONObject device = page.receiveDevice("com.example.entry");
            // The result message sends back the last debugger from init, the found device's name
            // and the chosen client, with status ok.
            page.send("{\"method\":\"result\",\"data\":{\"status\":\"ok\",\"debugger\":\""
                + init.getString("lastDebugger") + "\",\"device\":\"" + device.getString("deviceName")
                + "\",\"serialNumber\":\"STANDIN0001\",\"client\":\"com.example.entry\",\"system\":\"openharmony\","
                + "\"showAllProcesses\":\"false\"}}");
            // These are the project's properties, not the application-level ones written in setup;
            // the chosen client is expected here.
            PropertiesComponent properties = PropertiesComponent.getInstance(project);
            // Polls for up to 20 seconds because the result is handled after the send returns; if
            // the client is still null at the deadline, the assertEquals fails.
            long deadline = System.currentTimeMillis() + 20_000;
            while (properties.getValue("client") == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
            }
            assertEquals("com.example.entry", properties.getValue("client"));
        }
    }

    @Test
    public void ipConnectionRefusesAMalformedAddressAndConnectsAListeningOne() throws Exception {
        main.action("OhosWifiConnect", null);
        // ServerSocket(0) binds a free port chosen by the system, giving a real listener to
        // connect to; both resources are closed when the block ends.
        try (Page page = Page.open("ipconnect"); ServerSocket listening = new ServerSocket(0)) {
            page.send("{\"method\":\"ip_connect_init\"}");
            // The devices reply is taken but not checked; reading it only confirms the page was
            // initialised before the connect requests.
            page.next("devices");
            // 300 is above 255, so the address is not a valid IPv4 address, and the reply must be
            // the format error text.
            page.send("{\"method\":\"connect\",\"data\":{\"ipAddress\":\"300.1.2.3\",\"port\":\"5555\"}}");
            assertEquals("Incorrect data format. Execution failed.", page.receiveText("connect"));
            // a multicast address (first part above 223) is refused too
            page.send("{\"method\":\"connect\",\"data\":{\"ipAddress\":\"230.1.2.3\",\"port\":\"5555\"}}");
            assertEquals("Incorrect data format. Execution failed.", page.receiveText("connect"));
            // A loopback address with the listening socket's port; the reply only has to be free
            // of both "fail" and "Fail".
            page.send("{\"method\":\"connect\",\"data\":{\"ipAddress\":\"127.0.0.1\",\"port\":\""
                + listening.getLocalPort() + "\"}}");
            String answer = page.receiveText("connect");
            assertTrue(answer, !answer.contains("fail") && !answer.contains("Fail"));
        }
    }

    /** A WebSocket client that speaks to the project's server as the page does. */
    private static final class Page extends WebSocketClient implements AutoCloseable {
        /**
         * Filled by onMessage on the WebSocket client's thread and drained by next on the test
         * thread; the blocking queue hands messages between the two.
         */
        private final BlockingQueue<JSONObject> messages = new LinkedBlockingQueue<>();

        /**
         * Holds messages taken from the queue while a different method was awaited; only the test
         * thread touches it.
         */
        private final List<JSONObject> passed = new ArrayList<>();

        private Page(URI uri) {
            super(uri);
        }

        /**
         * Polls for up to 20 seconds until getUsedPort reports a non-negative port; the pluginName
         * query names the page, attach or ipconnect.
         */
        static Page open(String pluginName) throws Exception {
            long deadline = System.currentTimeMillis() + 20_000;
            while (NioWebSocketServer.getUsedPort(project) < 0 && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
            }
            Page page = new Page(new URI("ws://127.0.0.1:" + NioWebSocketServer.getUsedPort(project)
                + "/?pluginName=" + pluginName));
            assertTrue("the page connects to the project's server", page.connectBlocking(20, TimeUnit.SECONDS));
            return page;
        }

        /**
         * Returns the data field of the next message with this method as an object; receiveText
         * returns it as a string, for replies whose data is plain text.
         */
        JSONObject receive(String method) throws InterruptedException {
            return (JSONObject) next(method).get("data");
        }

        String receiveText(String method) throws InterruptedException {
            return next(method).getString("data");
        }

        /**
         * Searches each update's devices in order and returns the first whose clients array holds
         * the process; otherwise it waits for the next updateDevice, and next fails after 30
         * seconds with nothing new.
         */
        JSONObject receiveDevice(String process) throws InterruptedException {
            while (true) {
                JSONObject update = next("updateDevice");
                for (Object device : update.getJSONObject("data").getJSONArray("devices")) {
                    if (((JSONObject) device).getJSONArray("clients").contains(process)) {
                        return (JSONObject) device;
                    }
                }
            }
        }

        // the server sends each message from a pooled thread, so they may come in any order; as the page does, a
        // message of another method is kept for its own turn
        private JSONObject next(String method) throws InterruptedException {
            // Kept messages are checked first, oldest first; the return right after the remove
            // ends the loop, so the list is not iterated again once it has changed.
            for (JSONObject message : passed) {
                if (method.equals(message.getString("method"))) {
                    passed.remove(message);
                    return message;
                }
            }
            while (true) {
                // Waits up to 30 seconds for each message; null means nothing arrived in that
                // time.
                JSONObject message = messages.poll(30, TimeUnit.SECONDS);
                if (message == null) {
                    throw new AssertionError("no " + method + " message came");
                }
                if (method.equals(message.getString("method"))) {
                    return message;
                }
                // A message for another method is kept for a later call, for example an
                // updateDevice that arrives before init waits here while init is returned.
                passed.add(message);
            }
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            // Runs on the client's own thread; each incoming text is parsed as JSON and queued.
            messages.add(JSON.parseObject(message));
        }

        /**
         * Close and error events need no handling here; problems show up as a false
         * connectBlocking or a timeout in next.
         */
        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception exception) {
        }
    }
}
