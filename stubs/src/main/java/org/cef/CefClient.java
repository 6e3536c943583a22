// Stand-in for JCEF's CefClient, in front of the one jcef-api serves (whose constructor needs the native browser):
// no browser runs here. It keeps the message routers added to it, so that the queries a page sends reach them.
package org.cef;

import org.cef.browser.CefMessageRouter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CefClient {
    private final List<CefMessageRouter> messageRouters = new CopyOnWriteArrayList<>();

    private volatile org.cef.handler.CefDisplayHandler displayHandler;

    public CefClient() {
    }

    public synchronized void addMessageRouter(CefMessageRouter messageRouter) {
        messageRouters.add(messageRouter);
    }

    public synchronized void removeMessageRouter(CefMessageRouter messageRouter) {
        messageRouters.remove(messageRouter);
    }

    /** Keeps the display handler (cursor, title, console messages of the page); no page runs to call it. */
    public CefClient addDisplayHandler(org.cef.handler.CefDisplayHandler handler) {
        displayHandler = handler;
        return this;
    }

    public void removeDisplayHandler() {
        displayHandler = null;
    }

    public List<CefMessageRouter> getMessageRouters() {
        return messageRouters;
    }

    public void dispose() {
        messageRouters.clear();
    }
}
