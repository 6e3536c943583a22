/*
 * Keeps a static list of live ConnectServerSession objects so that callers share one session per
 * debug client. getSession returns a registered session or builds a new one, which adds itself
 * through addSession. The class's static initializer registers a listener that drops sessions when
 * the device reports that a JS debug target went away, and isSockListening only guards its
 * arguments before asking ForwardOperation.
 */
package com.huawei.deveco.ace.debug.connectserver;

import com.huawei.dap.connect.TCPConnector;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.hdclib.ohos.hdc.HarmonyDebugConnector;
import com.huawei.deveco.sourcemap.util.ForwardOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * ConnectServerSessionManager
 */
public class ConnectServerSessionManager {
    /**
     * Filled by ConnectServerSession.createSession and emptied by stop, removeSession or the
     * client listener below.
     */
    public static final List<ConnectServerSession> SESSIONS = new ArrayList<>();

    static {
        // Runs once, when the class is first loaded, so the removal listener is registered a
        // single time.
        HarmonyDebugConnector.addJsDebugClientChangeListener(new ClientListener());
    }

    public static void addSession(ConnectServerSession connectServerSession) {
        SESSIONS.add(connectServerSession);
    }

    public static void removeSession(DebugClient debugClient) {
        // Compares debug clients by reference, so an equal but distinct client object is not
        // matched.
        SESSIONS.removeIf(session -> session.getDebugClient() == debugClient);
    }

    /**
     * isSockListening
     *
     * @param jsClient used client
     * @param device used device
     * @param pkgName used pkgName
     * @return bool number
     */
    public static boolean isSockListening(DebugClient jsClient, Devices device, String pkgName) {
        // Any null argument answers false without querying the device.
        if (jsClient == null || device == null || pkgName == null) {
            return false;
        }
        return ForwardOperation.isSockListening(device, jsClient, pkgName);
    }

    /**
     * getSession
     *
     * @param debugClient the jsClient
     * @param pkgName the pkgName
     * @return ConnectServerSession
     */
    public static ConnectServerSession getSession(DebugClient debugClient, String pkgName) {
        // Matching is by debug client reference alone; pkgName is used only when a new session has
        // to be built.
        for (ConnectServerSession session : SESSIONS) {
            DebugClient sessionDebugClient = session.getDebugClient();
            if (sessionDebugClient == debugClient) {
                return session;
            }
        }

        // The port comes from TCPConnector, asked with 15037 as its argument.
        int port = TCPConnector.Companion.getAvailablePort(15037);
        ConnectServerSession connectServerSession = new ConnectServerSession();
        // createSession registers the session, so a later call with the same client object returns
        // it instead of opening another.
        connectServerSession.createSession(port, debugClient, pkgName);
        return connectServerSession;
    }

    static class ClientListener implements HarmonyDebugConnector.IJSChangeListener {
        @Override
        public void jsDebugAdd(Devices device, String pid, String pkgName) {
            // no need this add
        }

        @Override
        public void jsDebugRemove(Devices device, String pid, String pkgName) {
            // A session is dropped only when both its package name and pid match the removed
            // target; this only takes it out of the list and does not call its stop.
            SESSIONS.removeIf(session -> session.getDebugClient().getClientData().getPackageName().equals(pkgName)
                    && session.getDebugClient().getClientData().getPid().equals(pid));
        }
    }
}
