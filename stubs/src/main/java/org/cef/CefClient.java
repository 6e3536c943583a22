// Stand-in for JCEF's CefClient, in front of the one jcef-api serves (whose constructor needs the native browser):
// no browser runs here. It keeps the message routers added to it, so that the queries a page sends reach them.
package org.cef;

import org.cef.browser.CefMessageRouter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CefClient {
    private final List<CefMessageRouter> messageRouters = new CopyOnWriteArrayList<>();

    public CefClient() {
    }

    public synchronized void addMessageRouter(CefMessageRouter messageRouter) {
        messageRouters.add(messageRouter);
    }

    public synchronized void removeMessageRouter(CefMessageRouter messageRouter) {
        messageRouters.remove(messageRouter);
    }

    public List<CefMessageRouter> getMessageRouters() {
        return messageRouters;
    }

    public void dispose() {
        messageRouters.clear();
    }
}
