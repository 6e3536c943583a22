/*
 * Keeps the session fields that every action's parameters share: the session type, whether the
 * work is local, and the local session id, each with a plain getter and setter.
 */
package com.huawei.profiler.core.action.params;

import com.huawei.profiler.core.session.SessionsType;

/**
 * ui parameters
 */
public class UiParams {
    private SessionsType sessionsType;
    private boolean isLocal;
    /**
     * ProfilingStartAction fills this from the newly created session; until set it stays 0.
     */
    private long localSessionId;

    public SessionsType getSessionsType() {
        return sessionsType;
    }

    public void setSessionsType(SessionsType sessionsType) {
        this.sessionsType = sessionsType;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean local) {
        isLocal = local;
    }

    public long getLocalSessionId() {
        return localSessionId;
    }

    public void setLocalSessionId(long localSessionId) {
        this.localSessionId = localSessionId;
    }
}
