/*
 * Static registry that maps message keys to query handlers. init runs each handler class's static
 * init once, guarded by double-checked locking on a volatile flag. getHandler returns the handler
 * stored for a key, or null, and registerHandler keeps the first handler stored for a key.
 */
package com.huawei.tools.idea.codecheck.handler;

import com.huawei.tools.idea.codecheck.handler.impl.ExportExcelHandler;
import com.huawei.tools.idea.codecheck.handler.impl.FixSelectedHandler;
import com.huawei.tools.idea.codecheck.handler.impl.GetRuleDetailHandler;
import com.huawei.tools.idea.codecheck.handler.impl.JumpLineHandler;
import com.huawei.tools.idea.codecheck.handler.impl.RefreshAllHandler;
import com.huawei.tools.idea.codecheck.handler.impl.RefreshSingleFileHandler;
import com.huawei.tools.idea.codecheck.handler.impl.ShieldDetectHandler;
import com.huawei.tools.idea.codecheck.handler.impl.ShieldSelectedDetectHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 多播路由器
 */
public final class HandlerContext {

    /**
     * 事件处理器注册Map
     */
    private static final Map<String, ICefQueryHandler> REGISTER_MAP = new HashMap<>();

    /**
     * 防止被实例化
     */
    private HandlerContext() {}

    /**
     * 控制是否已经注册过
     */
    private static volatile boolean isRegistered = false;

    /**
     * 初始化所有事件处理器，只执行一次。
     */
    public static void init() {
        // Fast path: once a full run has finished, the volatile read returns without taking the
        // lock.
        if (isRegistered) {
            return;
        }
        synchronized (REGISTER_MAP) {
            // Checked again inside the lock, so two threads that both passed the first check
            // register the handlers only once.
            if (isRegistered) {
                return;
            }
            // register all event handlers
            JumpLineHandler.init();
            ShieldDetectHandler.init();
            ExportExcelHandler.init();
            GetRuleDetailHandler.init();
            RefreshSingleFileHandler.init();
            ShieldSelectedDetectHandler.init();
            RefreshAllHandler.init();
            FixSelectedHandler.init();
            // Set only after every handler init returns; if one of them throws, the flag stays
            // false and a later call runs them all again, with putIfAbsent keeping the entries
            // already stored.
            isRegistered = true;
        }
    }

    /**
     * 注册指定处理器，提供手动注册的方法。
     *
     * @param key     注册的Key
     * @param handler ICefQueryHandler
     */
    public static void registerHandler(String key, ICefQueryHandler handler) {
        // putIfAbsent keeps the first registration, so a later handler with the same key is
        // ignored.
        REGISTER_MAP.putIfAbsent(key, handler);
    }

    /**
     * 通过消息key查找注册信息
     *
     * @param key        消息key
     * @return 返回key对应的消息处理器实例
     */
    public static ICefQueryHandler getHandler(String key) {
        // Returns null for a key that was never registered, including any call made before init
        // has run.
        return REGISTER_MAP.get(key);
    }
}
