// Stand-in for the host's JCEF client wrapper: keeps the handlers added to it (no browser runs; load handlers hear
// of a page load when the stand-in browser plays its page).
package com.intellij.ui.jcef;

import com.intellij.openapi.Disposable;

import org.cef.CefClient;
import org.cef.browser.CefBrowser;
import org.cef.handler.CefContextMenuHandler;
import org.cef.handler.CefDisplayHandler;
import org.cef.handler.CefLoadHandler;
import org.cef.handler.CefRequestHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps handlers in lists instead of registering them with the CEF client as the platform does;
 * every browser argument is ignored, and dispose empties both lists before disposing the CEF
 * client.
 */
public class JBCefClient implements Disposable {
    private final CefClient cefClient;
    private final List<CefLoadHandler> loadHandlers = new CopyOnWriteArrayList<>();
    private final List<Object> otherHandlers = new CopyOnWriteArrayList<>();

    JBCefClient(CefClient cefClient) {
        this.cefClient = cefClient;
    }

    public CefClient getCefClient() {
        return cefClient;
    }

    List<CefLoadHandler> getLoadHandlers() {
        return loadHandlers;
    }

    public JBCefClient addLoadHandler(CefLoadHandler handler, CefBrowser browser) {
        loadHandlers.add(handler);
        return this;
    }

    public JBCefClient addContextMenuHandler(CefContextMenuHandler handler, CefBrowser browser) {
        otherHandlers.add(handler);
        return this;
    }

    public void removeContextMenuHandler(CefContextMenuHandler handler, CefBrowser browser) {
        otherHandlers.remove(handler);
    }

    public JBCefClient addDisplayHandler(CefDisplayHandler handler, CefBrowser browser) {
        otherHandlers.add(handler);
        return this;
    }

    public JBCefClient addRequestHandler(CefRequestHandler handler, CefBrowser browser) {
        otherHandlers.add(handler);
        return this;
    }

    public void removeRequestHandler(CefRequestHandler handler, CefBrowser browser) {
        otherHandlers.remove(handler);
    }

    public void removeDisplayHandler(CefDisplayHandler handler, CefBrowser browser) {
        otherHandlers.remove(handler);
    }

    @Override
    public void dispose() {
        loadHandlers.clear();
        otherHandlers.clear();
        cefClient.dispose();
    }
}
