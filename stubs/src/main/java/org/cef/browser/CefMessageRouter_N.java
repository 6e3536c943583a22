// Stand-in for JCEF's native message router, in front of the one jcef-api serves (whose methods are native): it
// keeps its handlers in Java and hands a page's query to them in order, until one takes it.
package org.cef.browser;

import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefMessageRouterHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CefMessageRouter_N extends CefMessageRouter {
    private final List<CefMessageRouterHandler> handlers = new CopyOnWriteArrayList<>();

    private CefMessageRouter_N() {
    }

    public static final CefMessageRouter createNative(CefMessageRouterConfig config) {
        CefMessageRouter_N router = new CefMessageRouter_N();
        router.setMessageRouterConfig(config);
        return router;
    }

    @Override
    public void dispose() {
        handlers.clear();
    }

    @Override
    public boolean addHandler(CefMessageRouterHandler handler, boolean first) {
        if (handlers.contains(handler)) {
            return false;
        }
        if (first) {
            handlers.add(0, handler);
        } else {
            handlers.add(handler);
        }
        return true;
    }

    @Override
    public boolean removeHandler(CefMessageRouterHandler handler) {
        return handlers.remove(handler);
    }

    @Override
    public void cancelPending(CefBrowser browser, CefMessageRouterHandler handler) {
    }

    /**
     * Hands a query to the handlers, first added first, until one returns true.
     */
    public boolean onQuery(CefBrowser browser, long queryId, String request, CefQueryCallback callback) {
        for (CefMessageRouterHandler handler : handlers) {
            if (handler.onQuery(browser, null, queryId, request, false, callback)) {
                return true;
            }
        }
        return false;
    }
}
