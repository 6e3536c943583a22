/*
 * Routes JavaScript query messages to a handler chosen per browser. One shared router handler is
 * looked up by browser in a concurrent map, and each query or cancellation is forwarded to
 * whatever handler that browser registered through putCefRouter. A browser stops receiving routed
 * queries after removeRouter.
 */
package com.huawei.deveco.common.cef;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefMessageRouterHandler;
import org.cef.handler.CefMessageRouterHandlerAdapter;

/** handles query() from javascript. */
public class CefMessageRouterHandlerProxy extends CefMessageRouterHandlerAdapter {
    /**
     * Keyed by browser object identity as CefBrowser defines it; concurrent because registration
     * and query dispatch may run on different threads.
     */
    private final Map<CefBrowser, CefMessageRouterHandler> routerHandlers;

    private CefMessageRouterHandlerProxy() {
        routerHandlers = new ConcurrentHashMap<>();
    }

    private static class Holder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, with the JVM's
         * class-initialisation lock guarding that creation.
         */
        private static final CefMessageRouterHandlerProxy INSTANCE = new CefMessageRouterHandlerProxy();
    }

    public static CefMessageRouterHandlerProxy getInstance() {
        return CefMessageRouterHandlerProxy.Holder.INSTANCE;
    }

    @Override
    public boolean onQuery(
            CefBrowser browser,
            CefFrame frame,
            long queryId,
            String request,
            boolean persistent,
            CefQueryCallback callback) {
        CefMessageRouterHandler messageRouterHandler = routerHandlers.get(browser);
        if (messageRouterHandler != null) {
            return messageRouterHandler.onQuery(browser, frame, queryId, request, persistent, callback);
        }
        // Returning false leaves the query unhandled when the browser has no handler, so the router
        // passes it on or reports it as failed.
        return false;
    }

    @Override
    public void onQueryCanceled(CefBrowser browser, CefFrame frame, long queryId) {
        // A cancellation for a browser with no registered handler is dropped silently.
        CefMessageRouterHandler messageRouterHandler = routerHandlers.get(browser);
        if (messageRouterHandler != null) {
            messageRouterHandler.onQueryCanceled(browser, frame, queryId);
        }
    }

    /**
     * Keeps the first handler registered for a browser. It returns null when this call stored the
     * handler, and otherwise returns the existing handler, leaving it in place.
     */
    public CefMessageRouterHandler putCefRouter(CefBrowser browser, CefMessageRouterHandler cefMessageRouterHandler) {
        return routerHandlers.putIfAbsent(browser, cefMessageRouterHandler);
    }

    /**
     * Returns the removed handler, or null if none was registered.
     */
    public CefMessageRouterHandler removeRouter(CefBrowser browser) {
        return routerHandlers.remove(browser);
    }
}
