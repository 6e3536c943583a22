package com.huawei.profiler.core.session;

import com.huawei.profiler.core.device.entity.DeviceIPPortInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The profiling sessions of this IDE, by local session id.
 */
public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private final Map<Long, SessionInfo> sessions = new ConcurrentHashMap<>();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps a session under its local session id.
     *
     * @param sessionInfo session
     */
    public void addSession(SessionInfo sessionInfo) {
        sessions.put(sessionInfo.getLocalSessionId(), sessionInfo);
    }

    /**
     * Gets a session.
     *
     * @param localSessionId local session id
     * @return the session, or null
     */
    public SessionInfo getSessionInfo(long localSessionId) {
        return sessions.get(localSessionId);
    }

    /**
     * Gets the device a session profiles.
     *
     * @param localSessionId local session id
     * @return the device, or null for an unknown session
     */
    public DeviceIPPortInfo getDeviceInfoBySessionId(long localSessionId) {
        SessionInfo sessionInfo = sessions.get(localSessionId);
        return sessionInfo == null ? null : sessionInfo.getDeviceIPPortInfo();
    }

    /**
     * Ends every session still live: its end time is now.
     */
    public void stopAllSession() {
        long now = System.currentTimeMillis();
        sessions.values().stream()
                .filter(sessionInfo -> sessionInfo.getEndTimestamp() == 0)
                .forEach(sessionInfo -> sessionInfo.setEndTimestamp(now));
    }
}
