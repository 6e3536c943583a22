package com.huawei.deveco.ohos.debugcommon.processhandler;

import com.intellij.xdebugger.XDebugSession;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The debug sessions that debug a process on a device, with the device, the process and the debug type, so that
 * the same process is not attached twice.
 */
public final class DebugSessionManager {
    private static final Map<XDebugSession, SessionInfo> DEBUG_SESSION_INFOS = new ConcurrentHashMap<>();

    private DebugSessionManager() {
    }

    /**
     * Keeps a session with what it debugs.
     *
     * @param session the session
     * @param serialNumber the device's serial number
     * @param pid the process id on the device
     * @param debugType the debug type's name
     */
    public static void addDebugSession(XDebugSession session, String serialNumber, String pid, String debugType) {
        if (session != null && serialNumber != null && pid != null) {
            DEBUG_SESSION_INFOS.put(session, new SessionInfo(serialNumber, pid, debugType));
        }
    }

    /**
     * Forgets a session that ended.
     *
     * @param session the session
     */
    public static void removeDebugSession(XDebugSession session) {
        if (session != null) {
            DEBUG_SESSION_INFOS.remove(session);
        }
    }

    /**
     * The sessions kept, with what each debugs.
     *
     * @return a copy
     */
    public static Map<XDebugSession, SessionInfo> getDebugSessionInfos() {
        return Collections.unmodifiableMap(new HashMap<>(DEBUG_SESSION_INFOS));
    }
}
