/*
 * Carries watch expressions from one debug session to the next for the same module. saveWatches
 * stores a session's data object in a static map under the module's underlying object.
 * updateWatchesFromOldDataSession later copies the stored watch list into a new session.
 * saveWatches must run on an earlier session before any watches can be restored, and only
 * XDebugSessionImpl sessions take part.
 */
package com.huawei.deveco.ace.debug.utils;

import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.impl.XDebugSessionImpl;
import com.intellij.xdebugger.impl.ui.XDebugSessionData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateWatchesUtil {
    private static final Logger LOG = Logger.getInstance(UpdateWatchesUtil.class);
    /**
     * Static and shared by all callers, so saved data stays until a later save for the same module
     * key overwrites it. Keys come from getOhosOrHosModule.
     */
    private static final Map<Object, XDebugSessionData> DEBUG_SESSION_DATA_MAP = new ConcurrentHashMap<>();

    /**
     * When nothing was saved for the module, this does nothing. When the session is not an
     * XDebugSessionImpl, the watches are not applied and only a log line is written.
     */
    public static void updateWatchesFromOldDataSession(ModuleWrapper module, XDebugSession session) {
        Object targetModule = getOhosOrHosModule(module);
        final XDebugSessionData oldDebugSessionData = DEBUG_SESSION_DATA_MAP.get(targetModule);
        if (oldDebugSessionData != null) {
            List<XExpression> watchExpressions = oldDebugSessionData.getWatchExpressions();
            if (session instanceof XDebugSessionImpl) {
                XDebugSessionImpl sessionObj = (XDebugSessionImpl) session;
                XDebugSessionData xDebugSessionData = sessionObj.getSessionData();
                // The stored list is set into the new session's data as is, so both sessions' data
                // objects hold the same list.
                xDebugSessionData.setWatchExpressions(watchExpressions);
            } else {
                LOG.info("UpdateWatchesUtil#updateWatchesFromOldDataSession error: The session type does not match.");
            }
        }
    }

    /**
     * This stores the session's data object itself rather than its watch list, so watches changed
     * later in that session are seen at restore time.
     */
    public static void saveWatches(ModuleWrapper module, XDebugSession session) {
        Object targetModule = getOhosOrHosModule(module);
        if (session instanceof XDebugSessionImpl) {
            XDebugSessionImpl sessionObj = (XDebugSessionImpl) session;
            XDebugSessionData sessionData = sessionObj.getSessionData();
            DEBUG_SESSION_DATA_MAP.put(targetModule, sessionData);
        } else {
            LOG.info("UpdateWatchesUtil#saveWatches error: The session type does not match.");
        }
    }

    private static Object getOhosOrHosModule(ModuleWrapper module) {
        // The module's isOhosModule flag picks which underlying module becomes the map key, so
        // both methods must use this helper to find the same entry.
        return module.isOhosModule() ? module.getOhosModule() : module.getHosModule();
    }
}
