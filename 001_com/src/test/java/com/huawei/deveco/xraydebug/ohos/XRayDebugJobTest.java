/*
 * Opens one project for the class and starts its WebSocket server on a pooled thread. The tests
 * then talk to that server through Page, a client that queues the JSON payloads it receives and
 * hands back the next one carrying a given key. Watch-store updates made with the debug clock set
 * produce currentData messages, so the class checks the path from stored values to the page as
 * well as the page protocol itself. A listener test exercises time-travel registration on its own.
 */
package com.huawei.deveco.xraydebug.ohos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.bitfun.intellij.timetravel.TimeTravelListener;
import com.huawei.deveco.xraydebug.ohos.datacenter.AbstractBaseWatchDaoImpl;
import com.huawei.deveco.xraydebug.ohos.datacenter.OpenHarmonyWatchDaoFactory;
import com.huawei.deveco.xraydebug.ohos.datacenter.model.ValueElem;
import com.huawei.deveco.xraydebug.ohos.datacenter.model.WatchKey;
import com.huawei.deveco.xraydebug.ohos.debug.DebugSessionManager;
import com.huawei.deveco.xraydebug.ohos.debug.enums.ObjectTypeEnum;
import com.huawei.deveco.xraydebug.ohos.debug.listener.OhosNativeDebugProcessListener;
import com.huawei.deveco.xraydebug.ohos.provider.XrayAbstractService;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.idea.Main;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindowManager;

import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The visual debugger: the registered X-Ray Debugger window makes its page, and a client that speaks
 * to the project's WebSocket server as the page does (ohos-xray-web/index.html) keeps its watched variables, gets them
 * back when it connects again, is answered its heartbeat, and a name that is no variable name is refused. (The project
 * listener that starts the server is not registered yet, see README "xray": the server is started as it does.) The
 * values the watch store gets at each step reach the page as the current values and as series; a text is no series.
 */
public class XRayDebugJobTest {
    /**
     * Shared by every test and set once in openProject.
     */
    private static Main main;

    private static Project project;

    @BeforeClass
    public static void openProject() throws Exception {
        main = HvigorProjects.open();
        project = main.project();
        // Started off the calling thread; Page.open waits up to 20 s for the server to be ready
        // before it connects.
        ApplicationManager.getApplication().executeOnPooledThread(
            () -> OpenHarmonyNioWebSocketServer.getInstance(project).initServerSocket());
    }

    @Test
    public void thePageKeepsTheWatchedVariablesAndRefusesAnInvalidName() throws Exception {
        main.toolWindow("X-Ray Debugger");
        // Opening the window makes exactly one page.
        assertEquals(1, ToolWindowManager.getInstance(project).getToolWindow("X-Ray Debugger")
            .getContentManager().getContentCount());
        try (Page page = Page.open()) {
            page.send("watch-vars", "{\"currSelectVar\":\"count\",\"vars\":[\"count\",\"total\"]}");
            // "1st" starts with a digit, so this message is refused, and the kept list stays the
            // one from the first message.
            page.send("watch-vars", "{\"currSelectVar\":\"1st\",\"vars\":[\"count\",\"1st\"]}");
            // reConn true asks for the kept list back.
            page.send("init", "{\"reConn\":true}");
            assertEquals("[\"count\",\"total\"]", page.next("observedVars").getJSONArray("observedVars").toString());
            // The request key is checkResq and the reply key is checkResp.
            page.send("heartCheck", "{\"checkResq\":\"ping\"}");
            assertEquals("pong", page.next("checkResp").getString("checkResp"));
        }
    }

    @Test
    public void eachVariableAddedToTheWatchesIsWatched() {
        AbstractBaseWatchDaoImpl watchDao = OpenHarmonyWatchDaoFactory.getWatchDao(project);
        watchDao.addWatchVar("count");
        watchDao.addWatchVar("amount");
        // Checked with containsAll because other tests in the class watch names in the same
        // project store.
        assertTrue(watchDao.getWatchVars().toString(), watchDao.getWatchVars().containsAll(List.of("count", "amount")));
    }

    @Test
    public void eachStepsValuesReachThePageAsCurrentValuesAndSeries() throws Exception {
        AbstractBaseWatchDaoImpl watchDao = OpenHarmonyWatchDaoFactory.getWatchDao(project);
        try (Page page = Page.open()) {
            page.send("watch-vars", "{\"currSelectVar\":\"count\",\"vars\":[\"count\",\"label\"]}");
            page.send("init", "{\"reConn\":false}");
            // Consumes the init reply before the steps begin, so the messages that follow are only
            // value updates.
            page.next("observedVars");
            for (int step = 0; step < 2; step++) {
                // The clock is set before each step's updates, so step 0 stores count 3 and step 1
                // stores count 4.
                DebugSessionManager.getInstance(project).getAtomicClock().set(step);
                watchDao.updateWatchValueElem(new WatchKey("count", "frame"), step, new ValueElem(
                    ObjectTypeEnum.NUMBER.getObjectType(), new BigDecimal(3 + step), step, 11, new ArrayList<>()));
                watchDao.updateWatchValueElem(new WatchKey("label", "frame"), step, new ValueElem(
                    ObjectTypeEnum.CHARACTER.getObjectType(), "'items'", step, 12, new ArrayList<>()));
            }
            JSONObject values = page.next("currentData");
            // Messages for clock 0 may arrive first and are skipped until the clock 1 message
            // comes.
            while (values.getIntValue("clock") != 1) {
                values = page.next("currentData");
            }
            // The current value at clock 1 is 3 + 1 = 4, and the series holds both steps' values,
            // [3, 4].
            assertEquals(4, values.getJSONObject("currentData").getJSONObject("count").getIntValue("value"));
            assertEquals("[3,4]", values.getJSONObject("continueData").getJSONObject("count").getString("value"));
            assertTrue("a text can't be drawn as a series",
                values.getJSONObject("continueData").getJSONObject("label").getBooleanValue("isOccurError"));
        }
    }

    @Test
    public void aRemovedNativeListenerHearsNoMoreTimeTravelSwitches() {
        // Extensions are collected before the extension list is iterated.
        XrayAbstractService.collectExtensionPoint();
        OhosNativeDebugProcessListener listener = new OhosNativeDebugProcessListener(project, null);
        // The listener drops its own registration, and each provider then adds and removes it, so
        // none keeps it.
        listener.removeObserve();
        for (XrayAbstractService provider : XrayAbstractService.getEpName().getExtensionList()) {
            provider.addTimeTravelOpenStateListener(listener);
            provider.removeTimeTravelOpenStateListener(listener);
        }
        // The flag starts true; it still being true after the notification shows that the removed
        // listener did nothing.
        XrayAbstractService.setUpdateClockFlag(true);
        TimeTravelListener.notifyOpenListeners();
        assertTrue("the removed listener still stops the clock", XrayAbstractService.getUpdateClockFlag());
    }

    /** A WebSocket client that speaks to the project's server as the page does. */
    private static final class Page extends WebSocketClient implements AutoCloseable {
        /**
         * Filled by onMessage on the client's thread and drained by next on the test thread.
         */
        private final BlockingQueue<JSONObject> messages = new LinkedBlockingQueue<>();

        private Page(URI uri) {
            super(uri);
        }

        /**
         * Connects to the port the server reports, with the xraydebug plugin query, and fails
         * after 20 s without a connection.
         */
        static Page open() throws Exception {
            long deadline = System.currentTimeMillis() + 20_000;
            while (!OpenHarmonyNioWebSocketServer.getInstance(project).isReady()
                && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
            }
            Page page = new Page(new URI("ws://127.0.0.1:" + OpenHarmonyNioWebSocketServer.getUsedPort(project)
                + "/?plugin=xraydebug"));
            assertTrue("the page connects to the project's server", page.connectBlocking(20, TimeUnit.SECONDS));
            return page;
        }

        void send(String method, String params) {
            // Wraps the call in a method/params envelope; params must already be JSON text, since
            // it is inserted as it stands.
            send("{\"method\":\"" + method + "\",\"params\":" + params + "}");
        }

        /**
         * Drops messages that lack the key. Each wait lasts up to 20 s, and the test fails if
         * nothing arrives in that time.
         */
        JSONObject next(String key) throws InterruptedException {
            while (true) {
                JSONObject message = messages.poll(20, TimeUnit.SECONDS);
                assertTrue("the page gets " + key, message != null);
                if (message.containsKey(key)) {
                    return message;
                }
            }
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            // Only a data field holding JSON object text is queued; messages with no data field or
            // other data are dropped.
            String data = JSON.parseObject(message).getString("data");
            if (data != null && data.startsWith("{")) {
                messages.add(JSON.parseObject(data));
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }
}
