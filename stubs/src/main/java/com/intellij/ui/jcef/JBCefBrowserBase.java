// Stand-in for the host's JCEF browser wrapper: no browser runs here. The page is played by a script of the queries
// it would send (a JSON file named by the system property jcef.page.queries: an object whose keys are parts of page
// URLs and whose values are arrays of {"key", "data"} requests; a page that talks to a local WebSocket server sends
// its messages there instead, see playSocket). When the browser's component is shown, the queries
// for its URL go through the message routers added to its client, in order, and each answer is printed. A page of an
// http address (a local server's) is read and shown as HTML in a Swing editor pane, its text printed; it is read
// again each second while shown, as the page's own script would update it, and printed when it changed.
package com.intellij.ui.jcef;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.Disposable;

import org.cef.CefClient;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.browser.CefMessageRouter;
import org.cef.browser.CefMessageRouter_N;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefLoadHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class JBCefBrowserBase implements Disposable {
    private static final AtomicLong QUERY_IDS = new AtomicLong();

    protected final JBCefClient jbCefClient;
    private final CefBrowser cefBrowser;
    private final JPanel component = new JPanel(new BorderLayout());
    private String url;
    private boolean disposed;
    private javax.swing.JEditorPane pane;
    private java.net.http.WebSocket socket;
    private final javax.swing.Timer reload = new javax.swing.Timer(1000, event -> showHttpPage());

    protected JBCefBrowserBase(JBCefClient client, String url) {
        this.jbCefClient = client == null ? new JBCefClient(new CefClient()) : client;
        this.url = url;
        this.cefBrowser = (CefBrowser) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {CefBrowser.class}, (proxy, method, args) -> browserCall(proxy, method.getName(), args));
        component.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent event) {
                loadPage();
            }
        });
        // with a display, the page plays when its component comes on screen (added to a shown window)
        component.addHierarchyListener(event -> {
            if ((event.getChangeFlags() & java.awt.event.HierarchyEvent.SHOWING_CHANGED) != 0 && component.isShowing()) {
                loadPage();
            }
        });
    }

    private Object browserCall(Object proxy, String name, Object[] args) {
        switch (name) {
            case "getClient":
                return jbCefClient.getCefClient();
            case "getURL":
                return url;
            case "loadURL":
                loadURL((String) args[0]);
                return null;
            case "getUIComponent":
                return component;
            case "getMainFrame":
            case "getFocusedFrame":
                return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {CefFrame.class},
                    (frame, method, frameArgs) -> "executeJavaScript".equals(method.getName())
                        ? browserCall(proxy, method.getName(), frameArgs)
                        : "getURL".equals(method.getName()) ? url : null);
            case "executeJavaScript":
                System.out.println("jcef page " + url + ": run script " + args[0]);
                return null;
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == args[0];
            case "toString":
                return "CefBrowser(" + url + ")";
            case "isLoading":
            case "canGoBack":
            case "canGoForward":
            case "isPopup":
            case "hasDocument":
            case "doClose":
                return false;
            case "getIdentifier":
            case "getFrameCount":
                return 0;
            case "getZoomLevel":
                return 0.0d;
            default:
                return null;
        }
    }

    public CefBrowser getCefBrowser() {
        return cefBrowser;
    }

    public JBCefClient getJBCefClient() {
        return jbCefClient;
    }

    public JComponent getComponent() {
        return component;
    }

    public void loadURL(String newUrl) {
        url = newUrl;
        if (component.isShowing()) {
            loadPage();
        }
    }

    public String getURL() {
        return url;
    }

    public void setPageBackgroundColor(String color) {
        component.setBackground(Color.decode(color.startsWith("#") ? color : "#ffffff"));
    }

    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void dispose() {
        disposed = true;
        reload.stop();
        if (socket != null) {
            socket.abort();
        }
    }

    /** Reads the page of an http address and shows it; prints its text when it changed. */
    private void showHttpPage() {
        String html;
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            System.out.println("jcef page " + url + ": cannot load: " + exception.getMessage());
            reload.stop();
            return;
        }
        if (pane != null && html.equals(pane.getClientProperty("html"))) {
            return;
        }
        if (pane == null) {
            pane = new javax.swing.JEditorPane();
            pane.setEditable(false);
            pane.setContentType("text/html");
            component.add(pane, BorderLayout.CENTER);
        }
        pane.putClientProperty("html", html);
        pane.setText(html);
        component.revalidate();
        try {
            javax.swing.text.Document document = pane.getDocument();
            System.out.println("jcef page " + url + ": shows \"" + document.getText(0, document.getLength())
                .replaceAll("\\s+", " ").trim() + "\"");
        } catch (javax.swing.text.BadLocationException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * Plays the page: tells the load handlers it loaded, then sends each scripted query for its URL.
     */
    protected void loadPage() {
        for (CefLoadHandler handler : jbCefClient.getLoadHandlers()) {
            handler.onLoadEnd(cefBrowser, null, 200);
        }
        if (url != null && url.startsWith("http") && !disposed) {
            showHttpPage();
            reload.start();
        } else if (pane != null) {
            reload.stop();
            component.remove(pane);
            pane = null;
        }
        String script = System.getProperty("jcef.page.queries");
        if (script == null || url == null) {
            return;
        }
        JSONObject pages;
        try {
            pages = JSON.parseObject(new String(Files.readAllBytes(Paths.get(script)), StandardCharsets.UTF_8));
        } catch (IOException exception) {
            System.out.println("jcef page " + url + ": cannot read " + script + ": " + exception.getMessage());
            return;
        }
        java.util.regex.Matcher port = java.util.regex.Pattern.compile("[?&]port=(\\d+)").matcher(url);
        String socketPort = port.find() ? port.group(1) : null;
        for (Map.Entry<String, Object> page : pages.entrySet()) {
            if (url.contains(page.getKey()) && socketPort != null) {
                playSocket((JSONArray) page.getValue(), socketPort);
            } else if (url.contains(page.getKey())) {
                for (Object query : (JSONArray) page.getValue()) {
                    query(JSON.toJSONString(query));
                }
            }
        }
    }

    /**
     * Plays a page that talks to the project's WebSocket server (its address has port=N): connects as its script
     * does (ws://127.0.0.1:N/? with the page's query), sends each scripted message ({"method", "data"}) and prints each
     * one that comes; {"wait": "text"} waits, as the user does for a list to fill, until a message holding the text
     * came (as long as a query's answer is waited for).
     */
    private void playSocket(JSONArray messages, String port) {
        java.util.List<String> received = new java.util.concurrent.CopyOnWriteArrayList<>();
        java.util.concurrent.atomic.AtomicReference<Runnable> arrived = new java.util.concurrent.atomic.AtomicReference<>(() -> { });
        StringBuilder part = new StringBuilder();
        socket = java.net.http.HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(
            java.net.URI.create("ws://127.0.0.1:" + port + "/?" + url.substring(url.indexOf('?') + 1)),
            new java.net.http.WebSocket.Listener() {
                @Override
                public java.util.concurrent.CompletionStage<?> onText(java.net.http.WebSocket webSocket, CharSequence data,
                                                                      boolean last) {
                    part.append(data);
                    if (last) {
                        System.out.println("jcef page " + url + ": got " + part);
                        received.add(part.toString());
                        part.setLength(0);
                        arrived.get().run();
                    }
                    webSocket.request(1);
                    return null;
                }
            }).join();
        for (Object item : messages) {
            JSONObject message = (JSONObject) item;
            String text = message.getString("wait");
            if (text == null) {
                System.out.println("jcef page " + url + ": send " + message.toJSONString());
                socket.sendText(message.toJSONString(), true).join();
                continue;
            }
            java.util.concurrent.CountDownLatch came = new java.util.concurrent.CountDownLatch(1);
            arrived.set(() -> received.stream().filter(got -> got.contains(text)).findAny().ifPresent(got -> came.countDown()));
            arrived.get().run();
            awaitAnswer(came);
            if (came.getCount() > 0) {
                System.out.println("jcef page " + url + ": no message with " + text + " came");
            }
        }
    }

    /** No browser runs here, so there are no developer tools to open. */
    public void openDevtools() {
    }

    /**
     * Sends one query, as the page's cefQuery call does, and returns the answer ("success: ..." or
     * "failure CODE: ..."), "no answer" when a handler took it and gave none (the page's query stays open), or
     * "unhandled" when no handler took it.
     */
    public String query(String request) {
        String[] answer = {"unhandled"};
        java.util.concurrent.CountDownLatch answered = new java.util.concurrent.CountDownLatch(1);
        CefQueryCallback callback = new CefQueryCallback() {
            @Override
            public synchronized void success(String response) {
                if (answered.getCount() > 0) {
                    answer[0] = "success: " + response;
                }
                answered.countDown();
            }

            @Override
            public synchronized void failure(int errorCode, String errorMessage) {
                if (answered.getCount() > 0) {
                    answer[0] = "failure " + errorCode + ": " + errorMessage;
                }
                answered.countDown();
            }
        };
        long queryId = QUERY_IDS.incrementAndGet();
        for (CefMessageRouter router : jbCefClient.getCefClient().getMessageRouters()) {
            if (router instanceof CefMessageRouter_N
                && ((CefMessageRouter_N) router).onQuery(cefBrowser, queryId, request, callback)) {
                // a handler that answers later, from another thread, is waited for as the page would (60 s at
                // most, or the seconds of the system property jcef.page.answer.timeout); its first answer is the one
                // the page gets
                awaitAnswer(answered);
                synchronized (callback) {
                    if (answered.getCount() > 0) {
                        answer[0] = "no answer";
                    }
                }
                break;
            }
        }
        System.out.println("jcef page " + url + ": query " + request + " -> " + answer[0]);
        return answer[0];
    }

    /**
     * Waits for a handler's answer; on the Swing thread the events go on being handled meanwhile (as while a modal
     * dialog waits), so a handler may answer from there.
     */
    private static void awaitAnswer(java.util.concurrent.CountDownLatch answered) {
        long timeout = Long.getLong("jcef.page.answer.timeout", 60);
        if (!java.awt.EventQueue.isDispatchThread()) {
            try {
                answered.await(timeout, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return;
        }
        // a secondary loop ends early when one it runs in (a modal dialog's) ends meanwhile: it is entered again
        long end = System.currentTimeMillis() + timeout * 1000;
        while (answered.getCount() > 0 && System.currentTimeMillis() < end) {
            java.awt.SecondaryLoop loop = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            Thread waiter = new Thread(() -> {
                try {
                    answered.await(Math.max(1, end - System.currentTimeMillis()), java.util.concurrent.TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                loop.exit();
            }, "jcef page answer");
            waiter.start();
            loop.enter();
        }
    }
}
